/*
 * Keeps status effects on server players while they ride a Pokémon entity, using the config's
 * rules for the mount's species or, failing that, for its types. On each end-of-server-tick call
 * every online player goes through tickOne. tickOne picks a rule and compares it with that
 * player's AppliedState. When the mount or rule has changed it clears the old effects, and it
 * reapplies the effect list every refreshTicks ticks with a duration slightly longer than the
 * refresh. Type lookup works by reflection with several fallbacks, turning whatever the type
 * objects expose into type tokens. Reloaded config is published in an AtomicReference, and the
 * stored states are reset through server.execute so every rider is rebuilt.
 */
package com.cybelor.rideeffects.fabric;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cybelor.rideeffects.config.RideEffectsConfig;
import com.cybelor.rideeffects.config.RideEffectsConfigLoader;
import com.cybelor.rideeffects.util.RideEffectsIo;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicReference;

import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1297;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_6880;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

public final class RideEffectsFabricRuntime {
    /**
     * Null until init runs; onEndServerTick does nothing while it is null.
     */
    private static final AtomicReference<RideEffectsConfig> CONFIG = new AtomicReference<>();
    /**
     * Keyed by player UUID. An entry is created only when a rule matches and is kept, emptied,
     * after dismounting; it is removed on disconnect and all entries go on server stop.
     */
    private static final Map<UUID, AppliedState> STATES = new HashMap<>();

    /**
     * Set by init and read by reloadAsync, so init must run before any reload.
     */
    private static Path CONFIG_PATH;

    // Tipos clássicos do jogo (fallback por nome)
    private static final Set<String> TYPE_NAMES = Set.of(
        "normal","fire","water","grass","electric","ice","fighting","poison","ground",
        "flying","psychic","bug","rock","ghost","dragon","dark","steel","fairy"
    );

    /**
     * Per-player record of the last applied rule; null vehicleUuid or ruleKey means nothing is
     * current and forces a rebuild on the next matching tick.
     */
    private static final class AppliedState {
        UUID vehicleUuid;
        String ruleKey;
        /**
         * Decremented once per tick; effects are reapplied when it reaches zero or below.
         */
        int refreshCountdown;

        // status effects atuais
        List<class_6880<class_1291>> applied;
    }

    public static void init(Path configPath) {
        CONFIG_PATH = configPath;
        CONFIG.set(RideEffectsConfigLoader.loadOrCreate(configPath));
    }

    // Carrega a config fora da main thread e aplica no thread do server.
    public static void reloadAsync(MinecraftServer server) {
        // If loading throws, the future completes exceptionally, thenAccept is skipped and the
        // previous config stays in use.
        CompletableFuture
            .supplyAsync(() -> RideEffectsConfigLoader.loadOrCreate(CONFIG_PATH), RideEffectsIo.executor())
            .thenAccept(cfg -> server.execute(() -> {
                // Nulling every ruleKey makes the next tick see a change, so old effects are
                // removed and the new rule applied at once.
                CONFIG.set(cfg);
                // marca os estados como mudados pra limpar e reaplicar conforme regra nova
                STATES.values().forEach(st -> st.ruleKey = null);
            }));
    }

    public static void onEndServerTick(MinecraftServer server) {
        RideEffectsConfig cfg = CONFIG.get();
        if (cfg == null) return;

        // Clamped to at least 1 so the countdown and the effect duration (refreshTicks + 5) stay
        // positive.
        int refreshTicks = Math.max(1, cfg.refreshTicks);
        for (class_3222 player : server.method_3760().method_14571()) {
            tickOne(player, cfg, refreshTicks);
        }
    }

    // Limpa o estado do jogador ao sair do server
    public static void onPlayerDisconnect(UUID playerId) {
        if (playerId == null) return;
        STATES.remove(playerId);
    }

    public static void onServerStopping() {
        STATES.clear();
    }

    private static void tickOne(class_3222 player, RideEffectsConfig cfg, int refreshTicks) {
        UUID pid = player.method_5667();
        class_1297 vehicle = player.method_5854();

        // Not riding a Pokémon: remove whatever was applied, but keep the state entry with its
        // fields reset.
        if (!(vehicle instanceof PokemonEntity pe)) {
            AppliedState st = STATES.get(pid);
            if (st != null) clearApplied(player, st);
            return;
        }

        String speciesId = null;
        // Any failure reading the species leaves speciesId null, which forces the type fallback
        // below.
        try {
            speciesId = RideEffectsConfig.normalizeSpeciesId(
                    pe.getPokemon().getSpecies().getResourceIdentifier().toString()
            );
        } catch (Exception ignored) {}

        List<RideEffectsConfig.EffectDef> defs = cfg.effectsForSpeciesId(speciesId);

        String ruleKey = null;
        // Species rules win outright; types are consulted only when the species has none.
        if (!defs.isEmpty() && speciesId != null) {
            ruleKey = "species:" + speciesId;
        } else {
            // fallback por tipos (1 ou 2 tipos)
            List<String> typeIds = resolveTypeIds(pe);
            defs = mergeTypeDefs(typeIds, cfg);

            if (!defs.isEmpty()) {
                // Key follows the resolved type order, e.g. "types:fire,flying"; a different order
                // counts as a rule change.
                ruleKey = "types:" + String.join(",", typeIds);
            }
        }

        // Neither species nor types matched, so any earlier effects are removed.
        if (defs.isEmpty() || ruleKey == null) {
            AppliedState st = STATES.get(pid);
            if (st != null) clearApplied(player, st);
            return;
        }

        AppliedState st = STATES.computeIfAbsent(pid, k -> new AppliedState());
        UUID vid = vehicle.method_5667();

        // True after a reset, when switching to another Pokémon, or when the matching rule
        // differs.
        boolean changed = st.vehicleUuid == null
                || !st.vehicleUuid.equals(vid)
                || st.ruleKey == null
                || !st.ruleKey.equals(ruleKey);

        if (changed) {
            clearApplied(player, st);
            st.vehicleUuid = vid;
            st.ruleKey = ruleKey;
            // Zero here becomes -1 after the decrement below, so effects apply on this same tick.
            st.refreshCountdown = 0;
        }

        // Example with refreshTicks 20: apply, countdown set to 20; twenty ticks later it hits 0
        // and reapplies, while each effect lasts 25 ticks, so none expires between refreshes.
        st.refreshCountdown--;
        if (st.refreshCountdown <= 0) {
            applyEffects(player, defs, st, refreshTicks);
            st.refreshCountdown = refreshTicks;
        }
    }

    // -------------------------
    // Fallback de tipos (Fabric)
    // -------------------------

    private static List<String> resolveTypeIds(PokemonEntity pe) {
        // Keeps first-seen order and drops duplicates, such as a type reported by both form and
        // species.
        LinkedHashSet<String> out = new LinkedHashSet<>();

        // Pega o Pokemon da entidade
        Object pokemon = null;
        try {
            pokemon = pe.getPokemon();
        } catch (Exception ignored) {}


        // 1) pokemon.getTypes() (melhor quando existe)
        if (pokemon != null) {
            // Reflection returns null when the method is missing or throws, so each step just
            // falls through.
            Object typesObj = invokeNoArgs(pokemon, "getTypes");

            if (typesObj instanceof Iterable<?> it) {
                for (Object t : it) {
                    String tid = normalizeTypeFromObj(t);
                    if (tid != null) out.add(tid);
                }
                // Returns as soon as getTypes yields any type; otherwise the form and the species
                // both add to the same set.
                if (!out.isEmpty()) return new ArrayList<>(out);
            }

            // 2) pokemon.getForm().getPrimaryType/SecondaryType
            Object form = invokeNoArgs(pokemon, "getForm");
            addTypesFromHolder(out, form);
        }

        // 3) Species.getPrimaryType/SecondaryType (última tentativa)
        Object species = null;
        // Species is read even if the form already gave types; the set removes repeats.
        try {
            species = pe.getPokemon().getSpecies();
        } catch (Exception ignored) {}

        addTypesFromHolder(out, species);
        return new ArrayList<>(out);
    }

    /**
     * Adds primary before secondary; a null or unreadable secondary (single-typed mount) is
     * skipped.
     */
    private static void addTypesFromHolder(Set<String> out, Object holder) {
        if (holder == null) return;

        Object p = invokeNoArgs(holder, "getPrimaryType");
        Object s = invokeNoArgs(holder, "getSecondaryType");

        String pid = normalizeTypeFromObj(p);
        String sid = normalizeTypeFromObj(s);

        if (pid != null) out.add(pid);
        if (sid != null) out.add(sid);
    }

    /**
     * getMethod sees only public methods; any lookup or invocation exception yields null.
     */
    private static Object invokeNoArgs(Object target, String methodName) {
        if (target == null || methodName == null) return null;
        try {
            return target.getClass().getMethod(methodName).invoke(target);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Sources are tried in order: the string itself, getName, getShowdownId,
     * getResourceIdentifier, toString; the first one giving a token wins and goes through
     * normalizeTypeId.
     */
    private static String normalizeTypeFromObj(Object typeObj) {
        if (typeObj == null) return null;

        // Se já for String
        if (typeObj instanceof String s) {
            String tok = extractTypeToken(s);
            return tok == null ? null : RideEffectsConfig.normalizeTypeId(tok);
        }

        // ElementalType: geralmente tem getName()
        Object name = invokeNoArgs(typeObj, "getName");
        if (name != null) {
            String tok = extractTypeToken(String.valueOf(name));
            if (tok != null) return RideEffectsConfig.normalizeTypeId(tok);
        }

        // Tenta outros nomes comuns
        Object showdown = invokeNoArgs(typeObj, "getShowdownId");
        if (showdown != null) {
            String tok = extractTypeToken(String.valueOf(showdown));
            if (tok != null) return RideEffectsConfig.normalizeTypeId(tok);
        }

        Object rid = invokeNoArgs(typeObj, "getResourceIdentifier");
        if (rid != null) {
            String tok = extractTypeToken(String.valueOf(rid));
            if (tok != null) return RideEffectsConfig.normalizeTypeId(tok);
        }

        // Último recurso: toString()
        String tok = extractTypeToken(String.valueOf(typeObj));
        return tok == null ? null : RideEffectsConfig.normalizeTypeId(tok);
    }

    // Extrai token de tipo do texto: aceita:
    // - "grass"
    // - "cobblemon:grass"
    // - "name=grass"
    private static String extractTypeToken(String raw) {
        // Example: "ElementalType(name=Fire)" lowercases to "elementaltype(name=fire)"; the scan
        // after name= stops at ')' and yields "fire", which is in the set.
        if (raw == null) return null;
        String s = raw.trim().toLowerCase(Locale.ROOT);
        if (s.isEmpty()) return null;

        // Se for algo do tipo "name=xxx"
        int nameIdx = s.indexOf("name=");
        if (nameIdx >= 0) {
            int start = nameIdx + "name=".length();
            int end = start;
            while (end < s.length() && isIdChar(s.charAt(end)) && s.charAt(end) != ':') end++;
            // The scan stops at ':', so "name=cobblemon:grass" gives "cobblemon", fails the set
            // check and falls through to the colon branch.
            if (end > start) {
                String cand = s.substring(start, end);
                if (TYPE_NAMES.contains(cand)) return cand;
            }
        }

        // Se for namespaced "ns:path"
        int colon = s.indexOf(':');
        // A colon at index 0 is ignored, since it would leave an empty namespace.
        if (colon > 0) {
            // pega o token em volta do ':'
            int l = colon - 1;
            int r = colon + 1;
            while (l >= 0 && isIdChar(s.charAt(l)) && s.charAt(l) != ' ') l--;
            while (r < s.length() && isIdChar(s.charAt(r)) && s.charAt(r) != ' ') r++;
            // Example: "type cobblemon:grass x" expands left and right from the colon to the
            // spaces, giving "cobblemon:grass", returned without a TYPE_NAMES check.
            String cand = s.substring(l + 1, r);
            if (isNamespacedId(cand)) return cand; // idealmente: cobblemon:grass
        }

        // constante simples (sem ':'), se bater no conjunto
        if (isSimpleId(s) && TYPE_NAMES.contains(s)) return s;

        // Null tells the caller to try its next source.
        return null;
    }

    /**
     * Only lowercase letters pass, which is why callers lowercase the text first.
     */
    private static boolean isIdChar(char c) {
        return (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '_' || c == '-' || c == '.' || c == '/';
    }

    private static boolean isNamespacedId(String s) {
        if (s == null) return false;
        int i = s.indexOf(':');
        // Requires a non-empty namespace and a non-empty path.
        if (i <= 0 || i >= s.length() - 1) return false;

        String ns = s.substring(0, i);
        String path = s.substring(i + 1);
        return isSimpleId(ns) && isSimplePath(path);
    }

    private static boolean isSimpleId(String s) {
        if (s == null || s.isEmpty()) return false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!isIdChar(c)) return false;
        }
        return true;
    }

    private static boolean isSimplePath(String s) {
        if (s == null || s.isEmpty()) return false;
        // path normalmente: lowercase + _ e talvez '/' e '.'
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!isIdChar(c)) return false;
        }
        return true;
    }

    /**
     * Combines all types' effects into fresh EffectDef copies keyed by normalized effect id, so
     * the config's own objects are never changed.
     */
    private static List<RideEffectsConfig.EffectDef> mergeTypeDefs(List<String> typeIds, RideEffectsConfig cfg) {
        if (typeIds == null || typeIds.isEmpty()) return List.of();

        LinkedHashMap<String, RideEffectsConfig.EffectDef> merged = new LinkedHashMap<>(); // keyed by normalized effect id

        for (String tid : typeIds) {
            for (RideEffectsConfig.EffectDef d : cfg.effectsForTypeId(tid)) {
                if (d == null) continue;

                String eff = RideEffectsConfig.normalizeEffectId(d.effect);
                if (eff == null) continue;

                RideEffectsConfig.EffectDef cur = merged.get(eff);

                if (cur == null) {
                    RideEffectsConfig.EffectDef nd = new RideEffectsConfig.EffectDef();
                    nd.effect = eff;
                    // Negative amplifiers from config are raised to 0.
                    nd.amplifier = Math.max(0, d.amplifier);
                    nd.ambient = d.ambient;
                    nd.showParticles = d.showParticles;
                    nd.showIcon = d.showIcon;
                    merged.put(eff, nd);
                } else {
                    // Example: fire gives speed amplifier 0, flying gives speed amplifier 1; the
                    // merged speed keeps 1, and each display flag is on if any type turned it on.
                    cur.amplifier = Math.max(cur.amplifier, Math.max(0, d.amplifier));
                    cur.ambient = cur.ambient || d.ambient;
                    cur.showParticles = cur.showParticles || d.showParticles;
                    cur.showIcon = cur.showIcon || d.showIcon;
                }
            }
        }

        if (merged.isEmpty()) return List.of();
        return new ArrayList<>(merged.values());
    }

    // -------------------------
    // Applying effects
    // -------------------------

    private static void applyEffects(class_3222 player, List<RideEffectsConfig.EffectDef> defs, AppliedState st, int refreshTicks) {
        // A set, so an effect listed twice is recorded once for later removal.
        LinkedHashSet<class_6880<class_1291>> applied = new LinkedHashSet<>();

        for (RideEffectsConfig.EffectDef def : defs) {
            String effId = RideEffectsConfig.normalizeEffectId(def.effect);
            if (effId == null) continue;

            // Null ids and effects missing from the registry are skipped silently, so a bad config
            // entry just produces no effect.
            class_2960 id = class_2960.method_12829(effId);
            if (id == null) continue;

            Optional<class_6880.class_6883<class_1291>> opt =
                    class_7923.field_41174.method_55841(id);
            if (opt.isEmpty()) continue;

            class_6880<class_1291> entry = opt.get();

            // With refreshTicks 20 the effect lasts 25 ticks, overlapping the next refresh by 5.
            class_1293 inst = new class_1293(
                    entry,
                    refreshTicks + 5, // dura um pouco mais que o refresh
                    def.amplifier,
                    def.ambient,
                    def.showParticles,
                    def.showIcon
            );

            player.method_6092(inst);
            applied.add(entry);
        }

        // The recorded list is replaced rather than appended, so it holds only what this latest
        // pass applied.
        if (st.applied == null) st.applied = new ArrayList<>();
        st.applied.clear();
        st.applied.addAll(applied);
    }

    /**
     * Removes only effects this code recorded, then resets the fields so the next matching tick
     * counts as a change.
     */
    private static void clearApplied(class_3222 player, AppliedState st) {
        if (st.applied != null) {
            for (class_6880<class_1291> e : st.applied) {
                player.method_6016(e);
            }
            st.applied.clear();
        }
        st.vehicleUuid = null;
        st.ruleKey = null;
        st.refreshCountdown = 0;
    }

}

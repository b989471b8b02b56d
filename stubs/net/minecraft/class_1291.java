package net.minecraft;

/** Stand-in for Minecraft's class_1291 (status effect); its registry id names it. */
public class class_1291 {}

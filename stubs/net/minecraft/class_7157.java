package net.minecraft;

/** Stand-in for Minecraft's class_7157 (command registry access), handed to command registration. */
public class class_7157 {}

package net.minecraft;

/** Stand-in for Minecraft's class_2540 (packet byte buffer); nothing is encoded here. */
public class class_2540 {}

/*
 * Declares an empty class with no fields or methods.
 */
package de.fenrito.m3uiptv;

public class VlcPlayer {}

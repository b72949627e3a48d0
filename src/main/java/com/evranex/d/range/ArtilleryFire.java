/*
 * Declares a final, empty subclass that only inherits FireRange's static toolbar-row lookup.
 */
package com.evranex.d.range;

public final class ArtilleryFire extends FireRange {}

package com.dorrevik.testgame;

/** A game's R class, as ResourceHelper reads one by reflection. */
public final class R {
    public static final class styleable {
        public static final int[] Gauge = { 0x7f010000, 0x7f010001 };
        public static final int Gauge_level = 1;
    }
}

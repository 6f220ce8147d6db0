// Stand-in for BarEntry of MPAndroidChart v3 (com.github.PhilJay:MPAndroidChart), which no public registry serves.
// A plain stand-in with only the members the app calls: one bar's x position and value.
package com.github.mikephil.charting.data;

public class BarEntry {

    private float x;
    private float y;

    public BarEntry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}

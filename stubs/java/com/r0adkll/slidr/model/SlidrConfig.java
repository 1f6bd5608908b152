// Stand-in for the unserved Slidr library: how a slide to close behaves (edge, edge size, scrim, thresholds).
package com.r0adkll.slidr.model;

public class SlidrConfig {
    /**
     * Stored but never read by this stub's Slidr, which always slides from the left; the library
     * honours each position.
     */
    SlidrPosition position = SlidrPosition.LEFT;
    float sensitivity = 1f;
    int scrimColor;
    float scrimStartAlpha = 0.8f;
    float scrimEndAlpha;
    float velocityThreshold = 5f;
    float distanceThreshold = 0.25f;

    public float getSensitivity() { return sensitivity; }
    public int getScrimColor() { return scrimColor; }
    public float getScrimStartAlpha() { return scrimStartAlpha; }
    public float getScrimEndAlpha() { return scrimEndAlpha; }
    public float getVelocityThreshold() { return velocityThreshold; }
    public float getDistanceThreshold() { return distanceThreshold; }

    public static class Builder {
        private final SlidrConfig config = new SlidrConfig();

        public Builder position(SlidrPosition position) { config.position = position; return this; }
        public Builder sensitivity(float sensitivity) { config.sensitivity = sensitivity; return this; }
        public Builder scrimColor(int color) { config.scrimColor = color; return this; }
        public Builder scrimStartAlpha(float alpha) { config.scrimStartAlpha = alpha; return this; }
        public Builder scrimEndAlpha(float alpha) { config.scrimEndAlpha = alpha; return this; }
        public Builder velocityThreshold(float threshold) { config.velocityThreshold = threshold; return this; }
        public Builder distanceThreshold(float threshold) { config.distanceThreshold = threshold; return this; }
        public SlidrConfig build() { return config; }
    }
}

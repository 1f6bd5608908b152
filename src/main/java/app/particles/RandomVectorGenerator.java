/*
 * Produces random 2D vectors in polar form. A radius and an angle are each drawn uniformly between
 * a minimum and an optional maximum, then turned into x and y with cosine and sine. When no
 * maximum is set, the minimum is used as a fixed value. The radius setters clamp negative values
 * to 0.
 */
package app.particles;

import nl.dionsegijn.konfetti.models.Vector;

import java.util.Random;

import kotlin.jvm.internal.Intrinsics;

public final class RandomVectorGenerator {
  private final Random random;
  private float minRadius;
  private Float maxRadius;
  private double minAngle;
  private Double maxAngle;

  public RandomVectorGenerator(Random random) {
    super();
    Intrinsics.checkParameterIsNotNull(random, "random");
    this.random = random;
  }

  public final float randomRadius() {
    return this.maxRadius == null ?
        this.minRadius :
        this.minRadius + (this.maxRadius - this.minRadius) * this.random.nextFloat();
  }

  public final double randomAngle() {
    return this.maxAngle == null ?
        this.minAngle :
        this.minAngle + (this.maxAngle - this.minAngle) * this.random.nextDouble();
  }

  public final Vector randomPoint() {
    float radius = this.randomRadius();
    double angle = this.randomAngle();
    // The angle is in radians, as Math.cos expects, so radius 3 at angle π/2 gives about (0, 3).
    float x = radius * (float)Math.cos(angle);
    float y = radius * (float)Math.sin(angle);
    return new Vector(x, y);
  }

  public final void setMaxAngle(Double maxAngle) {
    this.maxAngle = maxAngle;
  }

  public final void setMaxRadius(Float maxRadius) {
    // A null maximum throws, so a radius maximum can't be cleared once set, while setMaxAngle
    // accepts null.
    if (maxRadius == null) {
      Intrinsics.throwNpe();
    }
    if (maxRadius < 0) {
      maxRadius = 0.0F;
    }
    this.maxRadius = maxRadius;
  }

  public final void setMinAngle(double minAngle) {
    this.minAngle = minAngle;
  }

  public final void setMinRadius(float minRadius) {
    if (minRadius < 0) {
      minRadius = 0.0F;
    }
    this.minRadius = minRadius;
  }
}

/*
 * Simulates one client-side leaf particle that is always in exactly one mode, chosen at the top of
 * tick(): flying to or clinging on glass, floating on water, riding down falling water, being
 * kicked, sliding, resting, or falling with an eased sway whose mood keeps changing. Fluid lookups
 * at the leaf's cell move it into the water, cascade or burning paths. Landing runs the perch,
 * frost, puddle and stacking checks, which share rest, resting, stacked, stack and heightAt. A
 * custom move() skips collision in open air and sets onGround itself. paint() picks an orientation
 * for the current mode, and draw() layers a halo and a glowing sprite by swapping the shared
 * sprite, colour, alpha and size and then restoring them.
 */
package com.od105.leafdrift.client;

import com.od105.leafdrift.LeafConfig;

import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * One falling leaf, petal or needle: it sways down, rests on the ground, floats on water, rides
 * waterfalls and can cling to glass.
 */
class LeafParticle extends DriftParticle {
  private final float phase;       // where this leaf sits in the sway cycle (radians)
  private final float spin;        // roll speed
  private int rest;                // ticks spent on the ground so far
  /**
   * While either flag is set, tick() hands the whole tick to drift() or cascade(); startCascade()
   * and settleOnWater() each set one of them, and startCascade() also clears floating.
   */
  private boolean floating, cascading;
  private double surface;          // y of the water surface we float at
  private int cascaded;            // ticks to wait before another waterfall may grab us
  private boolean resting;         // lying flat on the ground
  private int kicked;              // ticks this leaf is still flying after a kick or fling
  private int sliding;             // ticks this leaf is still sliding along the ground
  /**
   * snagged() ignores lying leaves in this cell, so a slide is not stopped by the heap it started
   * from, which includes this leaf's own noteLying entry.
   */
  private long slideCell;          // half-block cell the slide started from
  private int ripple;              // throttles the ripples we make while pushed on water
  private TextureAtlasSprite lit;  // the emissive twin for berry leaves

  private float fall = 0.035f;     // base fall speed
  private float swayA = 0.05f, swayF = 0.12f;
  private float spinMul = 1f;      // how readily the leaf rolls (petals do it a lot)
  /**
   * About one leaf in five starts circling; a mood change can flip this later.
   */
  private boolean orbit = random.nextFloat() < 0.2f;   // circling instead of swinging side to side

  // sway is an irregular walk through moods, not a sinewave shared by everyone
  private final float width = 0.75f + random.nextFloat() * 0.5f;   // this leaf's own swing width
  private final float pace = 0.85f + random.nextFloat() * 0.35f;   // and how fast it swings
  private float lastSwing;
  private float moodWidth = 1f, moodWidthTo = 1f; // width now / width a mood is reaching for
  private float moodPace = 1f, moodPaceTo = 1f;  // pace now / pace a mood is reaching for
  private float swayRate, swayRateTo;            // how fast the swing axis turns, eased like the others
  /**
   * The accumulated swing angle, advanced each airborne tick by swayF times pace, scaled by the
   * current moodPace.
   */
  private float swayStep;
  private float dir = random.nextFloat() * (float) (Math.PI * 2);
  /**
   * Ticks until the next mood change; the random start keeps leaves spawned together from
   * switching moods in step.
   */
  private int whim = random.nextInt(20);
  private int tumble;              // ticks left of a steep, fast-rolling drop
  private double wobbleX, wobbleZ; // personal near-random walk, kept separate from the wind
  private double swayX, swayZ;     // eased swing offset

  private float r0, g0, b0;        // colour before frost and wetness
  private float wet;               // 0..1, darkens the leaf
  private float frost;             // 0..1 after a cold landing
  private boolean puddled;         // this leaf's wetness belongs to the puddle under it, not the weather
  private float stack;             // how high we sit on the leaves already lying here
  private boolean stacked;         // ...and whether we've weighed the heap yet
  private final float stackJitter = random.nextFloat() * 0.003f;  // so stacked leaves don't z-fight
  private LeafGlass.Spot glassSpot;
  private boolean onGlass;
  private double slip;             // distance still to slide down the glass
  private boolean drying;
  private boolean emissive;        // true while drawing the glowing layers
  private final float blinkPhase = random.nextFloat() * (float) (Math.PI * 2);
  private final float blinkSpeed = 0.08f + random.nextFloat() * 0.06f;
  // whatever is shoving us this tick, if anything
  private LeafEmitter.Pusher pusher;
  private TextureAtlasSprite halo; // soft glow drawn around berry leaves
  /**
   * Long.MIN_VALUE forces a fresh lookup on the next pass.
   */
  private long seen = Long.MIN_VALUE;  // last cell we looked up, so we only ask on entry

  // Perch height when resting on a block whose collision box rises above its cell, and the
  // full block currently holding us up.
  private BlockState perch;
  /**
   * NaN means there is no perch height; every comparison with NaN is false, so the easing branch
   * in tick() is skipped and the leaf goes straight to the held() test.
   */
  private double heightAt = Double.NaN;

  /**
   * A single mutable position shared by every leaf. Each use sets it first, and any later call
   * that sets it, such as openAir() inside move(), overwrites the value.
   */
  private static final BlockPos.MutableBlockPos look = new BlockPos.MutableBlockPos();
  /**
   * Scratch rotation and vector reused by paint(); each path resets them with identity() or set()
   * before use.
   */
  private static final Quaternionf TURN = new Quaternionf();
  private static final Vector3f FACING = new Vector3f();
  private static final double CURRENT = 0.009;   // how strongly water flow carries a floating leaf

  LeafParticle(ClientLevel level, double x, double y, double z, int tint, int variant, boolean shiny) {
    super(level, x, y, z, Kind.LEAF);
    setSprite(sprite("leaf_" + variant));
    this.lit = shiny ? sprite("leaf_glow_" + variant) : null;
    this.halo = shiny ? sprite("berry_glow") : null;
    // Base life is 220..339 ticks divided by the fall-speed setting; at a setting of 2 that gives
    // 110..169 ticks.
    lifetime = (int) ((220 + random.nextInt(120)) / LeafConfig.FALL_SPEED.get().doubleValue());
    this.phase = random.nextFloat() * (float) (Math.PI * 2);
    this.spin = (random.nextFloat() - 0.5f) * 0.18f;
    // oRoll starts equal to roll so the first frame does not interpolate from zero.
    oRoll = roll = random.nextFloat() * (float) (Math.PI * 2);
    // Two body sizes, not a smooth spread.
    quadSize = random.nextBoolean()
      ? 0.077f + random.nextFloat() * 0.042f   // light leaf: 0.077–0.119
      : 0.105f + random.nextFloat() * 0.042f;  // heavy: 0.105–0.147
    quadSize *= LeafConfig.SIZE.get().floatValue();
    // Each tint channel is scaled by 0.85..1.05 and clamped at 1; for example, channel 240 at 1.05
    // gives min(1, 0.988) = 0.988.
    float jitter = 0.85f + random.nextFloat() * 0.2f;
    setColor(
      Math.min(1f, ((tint >> 16) & 0xFF) / 255f * jitter),
      Math.min(1f, ((tint >> 8) & 0xFF) / 255f * jitter),
      Math.min(1f, (tint & 0xFF) / 255f * jitter));
    // Records this colour as the base that frost and wetness are applied to later.
    bornColor();
    this.alpha = 0f;        // faded in by fade()
    this.gravity = 0;       // we handle velocity ourselves
    this.friction = 1.0f;   // no built-in damping
    this.hasPhysics = true;
    // The collision box is 0.1 wide and 0.05 tall, independent of the drawn quadSize.
    setSize(0.1f, 0.05f);
    this.yd = -0.01;
  }

  @Override
  public void tick() {
    // Previous position and roll are saved before any early return, so every mode interpolates
    // smoothly in paint().
    xo = x; yo = y; zo = z;
    oRoll = roll;
    // age is post-incremented, so the leaf is removed on the tick where the old age reaches
    // lifetime.
    if (age++ >= lifetime) { remove(); return; }

    // Glass takes precedence over every other mode; water and ground logic never run while a spot
    // is set.
    if (glassSpot != null) {
      if (onGlass) cling(); else flyToGlass();
      return;
    }
    if (floating) { drift(); return; }
    if (cascading) { cascade(); return; }

    // only look the fluid up when we enter a new cell, or every 16 ticks
    long cell = BlockPos.asLong(Mth.floor(x), Mth.floor(y), Mth.floor(z));
    // The mask rechecks every 16 ticks even in the same cell, so water that flows in under a
    // resting leaf is still noticed.
    if (cell != seen || (age & 15) == 0) {
      seen = cell;
      FluidState here = level.getFluidState(look.set(cell));
      if (!here.isEmpty()) {
        // The cell is forgotten so that a later return to this code looks the fluid up again.
        seen = Long.MIN_VALUE;
        if (here.is(FluidTags.LAVA)) { burn(); return; }
        BlockPos at = BlockPos.of(cell);
        // Falling fluid with two open cells below starts a cascade; anything else floats the leaf
        // on this block's surface without climbing.
        if (falling(here) && bigDrop(at)) startCascade();
        else settleOnWater(at, here, false);
        return;
      }
    }

    // The kick decays by 0.012 per tick; for example, a launch at yd 0.1 is down to 0.004 after 8
    // ticks, with horizontal speed shrinking by a tenth each tick.
    if (kicked > 0) {
      kicked--;
      heightAt = Double.NaN;
      yd -= 0.012;                     // an arc back down, not a flat coast
      xd *= 0.9; zd *= 0.9;
      roll += spin * 4;
    } else if (sliding > 0) {
      sliding--;
      heightAt = Double.NaN;
      xd *= 0.82; zd *= 0.82;
      yd = -0.04;                      // keeps us pressed to the ground while sliding
      roll += spin * 2;
      // a sliding leaf stops when it runs into another lying leaf
      if (LeafConfig.GATHER.get().booleanValue() && snagged()) {
        sliding = 0;
        zd = 0; xd = 0;
      }
    } else if (onGround && pushed()) {
      if (random.nextBoolean()) kick(); else slide();
    } else {
      if (onGround) {
        // rest == 0 marks the first grounded tick: the ground stay replaces the remaining fall
        // lifetime, and the one-off landing checks run.
        if (rest == 0) {
          lifetime = age + restFor(LeafConfig.GROUND_SECONDS.get().intValue());
          resting = true;
          perch();
          frostOnLanding();
          puddleOnLanding();
        }
        rest++;
        if (y > heightAt) {                  // ease down onto the perch height
          setPos(x, Math.max(heightAt, y - 0.05), z);
        } else if (rest % 5 == 0 && !held()) {
          rest = 0;
          resting = false;
          stacked = false;
          puddled = false;
          stack = 0;
          heightAt = Double.NaN;
          yd = -0.01;
          lifetime = Math.max(lifetime, age + (int) (120 / LeafConfig.FALL_SPEED.get().doubleValue()));
          alpha = fade(0.05f, 0.12f);
          return;
        }
        if (!stacked) {
          // The first count is taken before this leaf has noted itself lying here.
          stack = layer(LeafEmitter.lyingNear(x, y, z), 0.004f);
          stacked = true;
        } else if (rest % 20 == 0) {
          // Later recounts subtract this leaf's own entry, and min() only lets the leaf sink,
          // never rise, as the heap thins.
          stack = Math.min(stack, layer(LeafEmitter.lyingNear(x, y, z) - 1, 0.004f));
        }
        if (rest % 10 == 0) weather();
        // Velocity is zeroed so a later kick or slide starts from rest.
        zd = xd = yd = 0;
        LeafEmitter.noteLying(x, y, z);   // we're a heap now
        if (LeafConfig.GATHER.get().booleanValue()) gather();
        alpha = fade(0.05f, 0.12f);
        return;
      }

      float speed = LeafConfig.FALL_SPEED.get().floatValue();
      float wide = LeafConfig.SWAY.get().floatValue();
      // shear is capped at 1; at a sway setting of 0, every lerp(shear, 1, x) returns 1, so moods,
      // tumbles and the mid-swing drop shaping all vanish.
      float shear = Math.min(1f, wide);

      // each mood eases toward a fresh target so we wander through the sway rather than repeating it
      if (--whim <= 0) {
        whim = 10 + random.nextInt(32);
        moodWidthTo = 0.3f + random.nextFloat() * 1.3f;    // a tight swing .. a wide lazy one
        moodPaceTo = 0.55f + random.nextFloat() * 0.95f;   // quick .. drifting along
        swayRateTo = (random.nextFloat() - 0.5f) * 0.16f;
        // Quirks: a 12% chance to flip orbiting, and another 12% chance, only when shear > 0, of a
        // tumble with the swing axis turned by up to ±90°.
        float quirk = random.nextFloat();
        if (quirk < 0.12f) orbit = !orbit;
        else if (quirk < 0.24f && shear > 0) {
          tumble = 7 + random.nextInt(10);
          dir += (random.nextFloat() - 0.5f) * (float) Math.PI;
        }
      }
      // A 7% ease per tick takes about 14 ticks to cover most of the way to a new target.
      moodWidth += (moodWidthTo - moodWidth) * 0.07f;
      moodPace += (moodPaceTo - moodPace) * 0.07f;
      swayRate += (swayRateTo - swayRate) * 0.07f;
      dir += swayRate;
      swayStep += swayF * pace * Mth.lerp(shear, 1f, moodPace);
      float ph = swayStep + phase;
      float w = Mth.sin(ph);
      // Swing speed radius; with the default leaf values it is 0.05 × width (0.75..1.25) × the
      // sway setting × the mood width.
      double R = swayA * width * wide * Mth.lerp(shear, 1f, moodWidth);

      double sx, sz, droop;
      if (orbit) {
        // a loop around the fall line
        sx = Mth.cos(ph) * R * 0.8; sz = Mth.sin(ph) * R * 0.8;
        droop = fall * 1.05;
        roll += spin * spinMul * 1.4f;
      } else {
        // a swing along the axis with a small cross wobble; it drops fastest mid-swing
        float jitter = Mth.sin(ph * 2 + phase * 1.7f) * 0.3f;
        sx = (Mth.cos(dir) * w - Mth.sin(dir) * jitter) * R;
        sz = (Mth.sin(dir) * w + Mth.cos(dir) * jitter) * R;
        // w = sin(ph) is largest when sideways speed peaks, so droop runs from 0.3 × fall at the
        // swing ends to 1.55 × fall at full swing speed.
        droop = fall * Mth.lerp(shear, 1f, 0.3f + 1.25f * w * w);
        // Adding the change in w tilts the leaf with its swing, on top of the steady spin.
        roll += spin * spinMul * 0.5f + (w - lastSwing) * 0.7f * shear;
      }

      // a short steep drop with little sideways motion
      if (tumble > 0) { tumble--; sx *= 0.3; sz *= 0.3; droop = fall * 1.55; roll += (spin < 0 ? -0.4f : 0.4f) * Math.min(1f, spinMul); }
      lastSwing = w;
      // A decaying random walk; dividing swayA by 0.05 makes it proportional to the sway
      // amplitude, so needles at 0.008 wobble about a sixth as much as leaves.
      wobbleX = wobbleX * 0.9 + (random.nextFloat() - 0.5f) * 0.009 * shear * swayA / 0.05;
      wobbleZ = wobbleZ * 0.9 + (random.nextFloat() - 0.5f) * 0.009 * shear * swayA / 0.05;
      // eased, so a mood switch glides into the new swing instead of popping
      swayX += (sx - swayX) * 0.4;
      swayZ += (sz - swayZ) * 0.4;
      // Vertical speed eases a quarter of the way to the target each tick; for example, from -0.01
      // toward -0.035 it reaches -0.01625 after one tick.
      yd += (-droop * speed - yd) * 0.25;
      // Horizontal velocity is rebuilt every tick rather than accumulated, so it follows the
      // current wind directly.
      xd = swayX + wobbleX + LeafClient.windX();
      zd = swayZ + wobbleZ + LeafClient.windZ();

      float blast = LeafClient.gust();
      if (blast > 0) {
        // A gust adds a push that rotates once every 2π/0.25 ≈ 25 ticks, offset per leaf by phase,
        // so gusted leaves swirl instead of all shooting one way.
        xd += Mth.cos(age * 0.25f + phase) * blast * 0.03;
        zd += Mth.sin(age * 0.25f + phase) * blast * 0.03;
        roll += spin * blast * 2;
      }
    }

    move(xd, yd, zd);
    alpha = fade(0.05f, 0.12f);
  }

  // Skips the world collider entirely when every cell the move touches is air.
  @Override
  public void move(double xd, double yd, double zd) {
    // The requested motion is kept so clipping can be detected after the collider shortens it.
    double wantX = xd, wantY = yd, wantZ = zd;
    // Even with physics on, the collider runs only when the swept cells contain something other
    // than air.
    if (hasPhysics && (xd != 0 || yd != 0 || zd != 0) && !openAir(xd, yd, zd)) {
      Vec3 allowed = Entity.collideBoundingBox(null, new Vec3(xd, yd, zd), getBoundingBox(), level, List.of());
      xd = allowed.x;
      yd = allowed.y;
      zd = allowed.z;
    }
    if (xd != 0 || yd != 0 || zd != 0) {
      setBoundingBox(getBoundingBox().move(xd, yd, zd));
      setLocationFromBoundingbox();
    }
    // onGround means a downward move was cut short; a clipped horizontal axis also drops its
    // stored velocity.
    onGround = wantY != yd && wantY < 0;
    if (wantX != xd) this.xd = 0;
    if (wantZ != zd) this.zd = 0;
  }

  // True when every cell the move touches (the swept box, half a block deeper below) is air.
  private boolean openAir(double xd, double yd, double zd) {
    AABB box = getBoundingBox();
    // Cell bounds of the box swept by this move; y0 reaches half a block further down, so ground
    // or water just below still goes through the real collider.
    int x0 = Mth.floor(Math.min(box.minX, box.minX + xd)), x1 = Mth.floor(Math.max(box.maxX, box.maxX + xd));
    int y0 = Mth.floor(Math.min(box.minY, box.minY + yd) - 0.5), y1 = Mth.floor(Math.max(box.maxY, box.maxY + yd));
    int z0 = Mth.floor(Math.min(box.minZ, box.minZ + zd)), z1 = Mth.floor(Math.max(box.maxZ, box.maxZ + zd));
    for (int zz = z0; zz <= z1; zz++)
      for (int yy = y0; yy <= y1; yy++)
        for (int xx = x0; xx <= x1; xx++)
          if (!level.getBlockState(look.set(xx, yy, zz)).isAir()) return false;
    return true;
  }

  // Does the ground under a resting leaf still hold it up? A remembered full block is trusted
  // without another collision test.
  private boolean held() {
    // This block is read before the probe below, because move() rewrites look through openAir().
    BlockState under = level.getBlockState(look.set(Mth.floor(x), Mth.floor(y - 0.04), Mth.floor(z)));
    // Compares state instances; a remembered full block that is still there skips the probe.
    if (perch != null && under == perch) return true;
    perch = null;
    // The probe really moves the leaf down by up to 0.04; if nothing stops it, the leaf is left
    // lower and reported as not held.
    move(0, -0.04, 0);
    if (!onGround) return false;
    // look is set again because the probe overwrote it.
    look.set(Mth.floor(x), Mth.floor(y - 0.04), Mth.floor(z));
    // Only full collision blocks are remembered; partial ones are probed every time.
    if (under.isCollisionShapeFullBlock(level, look)) perch = under;
    return true;
  }

  /**
   * Sets a perch only when the leaf's own cell has no collision, the block below has a collision
   * box taller than one block, and the leaf is within 0.06 of that box's top. For example, a fence
   * whose box is taller than its drawn shape gives heightAt = blockY + 1.0, and the leaf is eased
   * down 0.05 per tick onto it.
   */
  private void perch() {
    heightAt = Double.NaN;
    BlockPos.MutableBlockPos at = look.set(Mth.floor(x), Mth.floor(y - 0.04), Mth.floor(z));
    if (!level.getBlockState(at).getCollisionShape(level, at).isEmpty()) return;
    at.move(0, -1, 0);
    BlockState under = level.getBlockState(at);
    VoxelShape shape = under.getCollisionShape(level, at);
    if (shape.isEmpty() || shape.max(Direction.Axis.Y) <= 1) return;
    if (Math.abs(at.getY() + shape.max(Direction.Axis.Y) - y) > 0.06) return;
    VoxelShape face = under.getShape(level, at);
    if (face.isEmpty()) return;
    // sit on the visible top, not on the taller collision box
    heightAt = at.getY() + Math.min(1.0, face.max(Direction.Axis.Y));
    // Remembering the block lets held() accept it without a probe, which would otherwise find the
    // taller collision box.
    perch = under;
  }

  private float layer(int under, float perLeaf) {
    // Counts are clamped to 0..14, so with 0.004 per leaf the lift tops out at 0.056 plus this
    // leaf's jitter.
    return Mth.clamp(under, 0, 14) * perLeaf + stackJitter;
  }

  private boolean pushed() {
    // The pusher is stored for pushDirection(); the floating flag is passed along to the lookup.
    pusher = LeafEmitter.pusherAt(x, y, z, floating);
    return pusher != null;
  }

  // away from the pusher's centre, plus most of its own motion
  private Vec3 pushDirection() {
    Vec3 from = pusher.box().getCenter();
    double dx = x - from.x, dz = z - from.z;
    // The 0.05 floor keeps the division finite when the leaf sits at the pusher's centre; for
    // example, a still pusher one block west yields (0.05, 0, 0).
    double d = Math.max(0.05, Math.sqrt(dx * dx + dz * dz));
    return new Vec3((dx / d) * 0.05 + pusher.moveX() * 0.6, 0, (dz / d) * 0.05 + pusher.moveZ() * 0.6);
  }

  // a petal: smaller, slower, swaying and rolling more
  LeafParticle petal(int tint) {
    setSprite(sprite("petal_" + random.nextInt(4)));
    // lit is cleared so petals never draw the glow layers.
    lit = null;
    quadSize *= 0.8f;
    fall = 0.018f;
    swayA = 0.06f; swayF = 0.17f;
    spinMul = 1.8f;
    // Each channel moves 0..35% of the way from the tint toward white.
    float k = random.nextFloat() * 0.35f;    // a lighter blush
    setColor(Mth.lerp(k, (tint >> 16 & 0xFF) / 255f, 1f),
      Mth.lerp(k, (tint >> 8 & 0xFF) / 255f, 1f),
      Mth.lerp(k, (tint & 0xFF) / 255f, 1f));
    // Re-records the base colour after the petal tint replaces the constructor's.
    bornColor();
    return this;
  }

  // tint most of the way toward an autumn colour
  LeafParticle autumn(int base) {
    // Moves 60..90% of the way from the current colour to the autumn base.
    float k = 0.6f + random.nextFloat() * 0.3f;
    setColor(Mth.lerp(k, rCol, (base >> 16 & 0xFF) / 255f),
      Mth.lerp(k, gCol, (base >> 8 & 0xFF) / 255f),
      Mth.lerp(k, bCol, (base & 0xFF) / 255f));
    bornColor();
    return this;
  }

  private void bornColor() {
    r0 = rCol; g0 = gCol; b0 = bCol;
  }

  // frost pales the colour toward icy white, wetness darkens it
  private void showColour() {
    // Always works from the stored base, so repeated calls never compound; full wetness multiplies
    // each channel by 0.7.
    float r = Mth.lerp(frost, r0, 0.9f);
    float g = Mth.lerp(frost, g0, 0.94f);
    float b = Mth.lerp(frost, b0, 1f);
    float dark = 1f - 0.3f * wet;
    setColor(r * dark, g * dark, b * dark);
  }

  private void frostOnLanding() {
    if (!LeafConfig.FROST.get().booleanValue()) return;
    BlockPos at = BlockPos.containing(x, y + 0.05, z);
    BlockState here = level.getBlockState(at);
    BlockState under = level.getBlockState(at.below());
    // Snow in the leaf's own cell, or snow or powder snow below, gives the stronger frost;
    // otherwise a biome cold enough to snow at this spot gives 0.2.
    if (here.is(Blocks.SNOW) || under.is(Blocks.SNOW_BLOCK) || under.is(Blocks.POWDER_SNOW)
        || under.is(Blocks.SNOW)) {
      frost = 0.45f;
    } else if (level.getBiome(at).value().coldEnoughToSnow(at)) {
      frost = 0.2f;
    }
    if (frost > 0) showColour();
  }

  private boolean inPuddle() {
    return LeafCompat.puddle(level.getBlockState(BlockPos.containing(x, y + 0.05, z)));
  }

  private void puddleOnLanding() {
    // Recorded so kicks and slides out of the puddle stay silent.
    puddled = inPuddle();
    if (!puddled) return;
    if (LeafConfig.RIPPLES.get().booleanValue()) {
      LeafEmitter.add(Minecraft.getInstance(), new RippleParticle(level, x, y + 0.012, z, 0.8f, rippleSize(2.4f)));
    }
    if (LeafConfig.WET.get().booleanValue()) {
      wet = 1f;
      showColour();
    }
  }

  // a resting leaf soaks up rain and slowly dries out
  private void weather() {
    puddled = inPuddle();
    if (!LeafConfig.WET.get().booleanValue()) return;
    float before = wet;
    BlockPos at = BlockPos.containing(x, y + 0.05, z);
    if (puddled) {
      wet = 1f;
    } else if (level.isRainingAt(at)) {
      wet = Math.min(1f, wet + 0.08f);
    } else {
      wet = Math.max(0f, wet - 0.01f);
    }
    // Colour is repainted only when wetness actually changed.
    if (wet != before) showColour();
  }

  void blowOnto(LeafGlass.Spot spot) {
    glassSpot = spot;
    onGlass = false;
    // Physics is turned off so the setPos() steps toward the glass pass through blocks.
    hasPhysics = false;
  }

  private void flyToGlass() {
    double dx = glassSpot.x() - x;
    double dy = glassSpot.y() - y;
    double dz = glassSpot.z() - z;
    double left = Math.sqrt(dx * dx + dy * dy + dz * dz);
    // The leaf moves 0.16 per tick in a straight line, with a small vertical bob, until it is
    // within one step of the spot, then snaps onto it.
    double step = 0.16;
    alpha = Math.min(1f, alpha + 0.2f);
    roll += spin * 4;
    if (left > step) {
      setPos(x + dx / left * step, y + dy / left * step + Mth.sin(age * 0.6f + phase) * 0.012,
        z + dz / left * step);
      return;
    }
    setPos(glassSpot.x(), glassSpot.y(), glassSpot.z());
    onGlass = true;
    lifetime = age + restFor(LeafConfig.GLASS_SECONDS.get().intValue());
    frostOnLanding();
    // A leaf that lands on glass is shown wet unless it is frosted.
    if (frost == 0 && LeafConfig.WET.get().booleanValue()) {
      wet = 1f;
      showColour();
    }
  }

  private boolean glassBehind() {
    // Samples 0.05 against the spot's normal, into the block the leaf is stuck to.
    return LeafGlass.is(level.getBlockState(BlockPos.containing(x - glassSpot.nx() * 0.05, y,
      z - glassSpot.nz() * 0.05)));
  }

  private void cling() {
    alpha = Math.min(1f, alpha + 0.2f);
    // A clinging leaf counts as lying here for the heap counts of other leaves.
    LeafEmitter.noteLying(x, y, z);
    // Letting go one tick early makes the leaf fall off rather than vanish on the glass.
    if (age >= lifetime - 1) { letGo(); return; }
    if (age % 10 == 0) {
      if (!glassBehind()) { letGo(); return; }
      // once the rain stops, the leaf dries and drops off soon
      if (!drying && level.getRainLevel(1f) < 0.1f) {
        drying = true;
        // Drying caps the remaining stay at 40..199 ticks; it is only set once.
        lifetime = Math.min(lifetime, age + 40 + random.nextInt(160));
      }
    }
    // While wet, a still leaf has a 0.6% chance per tick to start slipping 0.04..0.24 blocks,
    // taken at most 0.015 per tick.
    if (slip <= 0 && !drying && random.nextFloat() < 0.006f) {
      slip = 0.04 + random.nextFloat() * 0.2;
    }
    if (slip > 0) {
      double down = Math.min(slip, 0.015);
      slip -= down;
      setPos(x, y - down, z);
      roll += spin * 0.3f;
      if (!glassBehind()) letGo();
    }
  }

  private void letGo() {
    // Stepping 0.08 out along the normal keeps the restored collision box from starting inside the
    // glass.
    setPos(x + glassSpot.nx() * 0.08, y, z + glassSpot.nz() * 0.08);
    glassSpot = null;
    onGlass = false;
    hasPhysics = true;
    zd = 0; xd = 0;
    yd = -0.01;
    rest = 0;
    resting = false;
    // The falling time is reset to 200/FALL_SPEED ticks from now, replacing what was left of the
    // glass stay.
    lifetime = age + (int) (200 / LeafConfig.FALL_SPEED.get().doubleValue());
  }

  LeafParticle small() {
    quadSize *= 0.5f;
    return this;
  }

  LeafParticle needle() {
    setSprite(sprite("needle_" + random.nextInt(3)));
    lit = null;
    fall = 0.07f;
    swayA = 0.008f; swayF = 0.08f;
    spinMul = 0.4f;
    return this;
  }

  void fling(double xd, double yd, double zd) {
    this.xd = xd;
    this.yd = yd;
    this.zd = zd;
    // The caller's velocity then arcs for 8..15 ticks through the kicked branch of tick().
    kicked = 8 + random.nextInt(8);
    rest = 0;
    resting = false;
    stacked = false;
  }

  private void kick() {
    // A leaf kicked out of a puddle makes no crunch.
    if (!puddled) LeafSounds.crunch(x, y, z);
    puddled = false;
    Vec3 push = pushDirection();
    xd = push.x;
    zd = push.z;
    yd = 0.08 + random.nextFloat() * 0.06;
    kicked = 6 + random.nextInt(4);
    rest = 0;
    resting = false;
    stacked = false;
    // A kick never shortens life, and always leaves at least 100 more ticks.
    lifetime = Math.max(lifetime, age + 100);
  }

  // the given seconds in ticks, ±20%, at least one second
  private int restFor(int seconds) {
    // For example, 30 seconds gives 480..719 ticks; any result below 20 ticks is raised to 20.
    return Math.max(20, (int) (seconds * 20 * (0.8f + random.nextFloat() * 0.4f)));
  }

  // wind sometimes slides a lying leaf along; leaves in a heap outlast loners for a while
  private void gather() {
    double wind2 = LeafClient.windX() * LeafClient.windX() + LeafClient.windZ() * LeafClient.windZ();
    // The chance is 0.2% plus 12 × wind²; for example, wind of 0.01 on both axes adds 0.24%.
    if (random.nextFloat() < 0.002 + wind2 * 12.0) {
      slideCell = cellHere();
      // The slide speed is seven times the wind, over 8..15 sliding ticks.
      xd = LeafClient.windX() * 7.0;
      zd = LeafClient.windZ() * 7.0;
      yd = -0.04;
      sliding = 8 + random.nextInt(8);
      stacked = false;
      return;
    }
    // Every 20 rest ticks, while age is still under the heap time, a leaf with fewer than 120
    // ticks left and at least two neighbours lying near gains 60 ticks.
    if (rest % 20 == 0 && age < LeafConfig.HEAP_SECONDS.get().intValue() * 20 && lifetime - age < 120
        && LeafEmitter.lyingNear(x, y, z) >= 2) {
      lifetime += 60;
    }
  }

  private boolean snagged() {
    return cellHere() != slideCell && LeafEmitter.lyingAt(x, y, z) > 0;
  }

  // half-block cell
  private long cellHere() {
    // Doubling before flooring packs half-block cells, so a slide must cross at least half a block
    // before snagged() can stop it.
    return BlockPos.asLong(Mth.floor(x * 2.0), Mth.floor(y * 2.0), Mth.floor(z * 2.0));
  }

  private void slide() {
    if (!puddled) LeafSounds.crunch(x, y, z);
    Vec3 push = pushDirection();
    xd = push.x * 1.3;
    zd = push.z * 1.3;
    yd = -0.04;
    sliding = 10 + random.nextInt(6);
    stacked = false;
    slideCell = cellHere();
    // rest = 1 keeps the first-landing setup from rerunning when the slide ends.
    rest = 1;
    lifetime = Math.max(lifetime, age + restFor(LeafConfig.GROUND_SECONDS.get().intValue()));
  }

  private static boolean falling(FluidState fluid) {
    // Fluid states without the FALLING property would make getValue() throw, so it is tested
    // first.
    return fluid.hasProperty(FlowingFluid.FALLING) && fluid.getValue(FlowingFluid.FALLING);
  }

  private boolean roomBelow(BlockPos pos) {
    BlockPos below = pos.below();
    return level.getBlockState(below).getCollisionShape(level, below).isEmpty();
  }

  private boolean bigDrop(BlockPos pos) {
    return roomBelow(pos) && roomBelow(pos.below());
  }

  private boolean pouringOver(BlockPos pos, FluidState fluid) {
    // cascaded blocks a re-grab for 40 ticks after a cascade ends, so a leaf floating at a
    // waterfall's foot is not pulled straight back in.
    if (cascaded <= 0 && bigDrop(pos)) {
      return falling(fluid) || falling(level.getFluidState(pos.below()));
    }
    return false;
  }

  // top of the water at pos; with climb, up through a few stacked still-water blocks
  private double surfaceAt(BlockPos pos, FluidState fluid, boolean climb) {
    BlockPos.MutableBlockPos p = pos.mutable();
    // With climb, the search rises through at most four stacked non-falling fluid blocks to find
    // the true top.
    for (int i = 0; climb && i < 4; i++) {
      FluidState up = level.getFluidState(p.above());
      if (up.isEmpty() || falling(up)) break;
      p.move(0, 1, 0);
      fluid = up;
    }
    // A block that LeafCompat reports as flooded is treated as filled to the top.
    if (LeafCompat.flooded(level, p)) return p.getY() + 1.01;
    return p.getY() + fluid.getHeight(level, p) + 0.01;
  }

  private float rippleSize(float times) {
    // For example, a quadSize of 0.1 at times 3 gives 0.255..0.345; results are held within
    // 0.15..1.2.
    return Mth.clamp(quadSize * times * (0.85f + random.nextFloat() * 0.3f), 0.15f, 1.2f);
  }

  private void settleOnWater(BlockPos pos, FluidState fluid, boolean climb) {
    floating = true;
    hasPhysics = false;
    resting = false;
    surface = surfaceAt(pos, fluid, climb);
    // Floating leaves stack at half the ground spacing, 0.002 per leaf.
    stack = layer(LeafEmitter.lyingNear(x, surface, z), 0.002f);
    lifetime = age + restFor(LeafConfig.WATER_SECONDS.get().intValue());
    setPos(x, surface, z);
    // Previous position is set too, so the jump to the surface is not interpolated as a streak.
    xo = x; yo = y; zo = z;
    if (LeafConfig.RIPPLES.get().booleanValue()) {
      LeafEmitter.add(Minecraft.getInstance(),
        new RippleParticle(level, x, surface + 0.005, z, 1f, rippleSize(3f)));
    }
  }

  private void startCascade() {
    floating = false;
    cascading = true;
    hasPhysics = true;
    resting = false;
    // Re-syncing through setPos() matters because drift() writes x and z directly, and move()
    // works from the bounding box.
    setPos(x, y, z);
    yd = -0.08;
    lifetime = Math.max(lifetime, age + 200);
  }

  // carried down a waterfall until it ends, then floated off from its foot
  private void cascade() {
    BlockPos pos = BlockPos.containing(x, y, z);
    FluidState fluid = level.getFluidState(pos);
    if (fluid.is(FluidTags.LAVA)) { burn(); return; }
    if ((falling(fluid) || falling(level.getFluidState(pos.below()))) && roomBelow(pos)) {
      Vec3 flow = fluid.getFlow(level, pos);
      xd = xd * 0.85 + flow.x * 0.01 + (random.nextFloat() - 0.5f) * 0.01;
      zd = zd * 0.85 + flow.z * 0.01 + (random.nextFloat() - 0.5f) * 0.01;
      // Falling speed grows 0.03 per tick up to 0.4; from the start speed of -0.08, that cap is
      // reached after about 11 ticks.
      yd = Math.max(yd - 0.03, -0.4);
      roll += spin * 6;
      move(xd, yd, zd);
      alpha = fade(0.05f, 0.25f);
      return;
    }
    cascading = false;
    // Leaving the fall starts the 40-tick re-grab cooldown; if no fluid is here, the leaf simply
    // resumes normal falling next tick.
    cascaded = 40;
    if (fluid.isEmpty()) return;
    float angle = random.nextFloat() * (float) (Math.PI * 2);
    // A random 0.12 push carries the leaf away from the waterfall's foot before it settles,
    // climbing to the top of any pool.
    xd = Mth.cos(angle) * 0.12;
    zd = Mth.sin(angle) * 0.12;
    settleOnWater(pos, fluid, true);
  }

  private void burn() {
    level.addParticle(ParticleTypes.SMOKE, x, y + 0.05, z, 0, 0.04, 0);
    if (random.nextBoolean()) {
      level.addParticle(ParticleTypes.SMALL_FLAME, x, y + 0.05, z, 0, 0.01, 0);
    }
    remove();
  }

  private void leaveWater(double nx, double nz) {
    floating = false;
    hasPhysics = true;
    setPos(nx, surface, nz);
    yd = -0.02;
    rest = 0;
    // A leaf leaving the water keeps at least 100 more ticks so it can fall and land.
    lifetime = Math.max(lifetime, age + 100);
  }

  // floating: carried by flow and wind, bounced off banks, bobbing on the surface
  private void drift() {
    if (ripple > 0) ripple--;
    if (cascaded > 0) cascaded--;
    if (pushed()) {
      Vec3 push = pushDirection();
      // A push adds half of pushDirection() each tick, with each axis clamped to ±0.15.
      xd = Mth.clamp(xd + push.x * 0.5, -0.15, 0.15);
      zd = Mth.clamp(zd + push.z * 0.5, -0.15, 0.15);
      roll += spin * 2;
      lifetime = Math.max(lifetime, age + 60);
      if (ripple == 0 && LeafConfig.RIPPLES.get().booleanValue()) {
        LeafEmitter.add(Minecraft.getInstance(),
          new RippleParticle(level, x, surface + 0.005, z, 0.7f, rippleSize(2.4f)));
        // At most one push ripple every 8 ticks.
        ripple = 8;
      }
    }
    BlockPos pos = BlockPos.containing(x, surface - 0.05, z);
    FluidState fluid = level.getFluidState(pos);
    if (fluid.is(FluidTags.LAVA)) { burn(); return; }
    if (!fluid.isEmpty()) {
      if (pouringOver(pos, fluid)) { startCascade(); return; }
      double top = surfaceAt(pos, fluid, false);
      // Small surface changes are eased 20% per tick; a jump of 0.3 or more snaps straight to the
      // new top.
      surface = Math.abs(top - surface) < 0.3 ? surface + (top - surface) * 0.2 : top;
      Vec3 flow = fluid.getFlow(level, pos);
      xd = xd * 0.9 + flow.x * CURRENT + LeafClient.windX() * 0.25;
      zd = zd * 0.9 + flow.z * CURRENT + LeafClient.windZ() * 0.25;
      if (LeafConfig.GATHER.get().booleanValue()) {
        LeafEmitter.noteLying(x, surface, z);
        // leaves on still water bunch up
        if (flow.horizontalDistanceSqr() < 0.0001 && LeafEmitter.lyingNear(x, surface, z) >= 2) {
          xd *= 0.85;
          zd *= 0.85;
        }
      }
    }
    roll += spin * 0.15f;
    // The probe runs ahead by the quad size plus 0.02, so the drawn leaf turns back before
    // overlapping the bank.
    double edge = quadSize + 0.02;
    if (xd != 0 && bank(x + xd + Math.signum(xd) * edge, z)) {
      // Hitting a bank reverses that axis at a quarter of its speed.
      xd = -xd * 0.25;
      roll += spin * 2;
    }
    if (zd != 0 && bank(x, z + zd + Math.signum(zd) * edge)) {
      zd = -zd * 0.25;
      roll += spin * 2;
    }
    double nx = x + xd;
    double nz = z + zd;
    BlockPos next = BlockPos.containing(nx, surface - 0.05, nz);
    // Neither fluid nor a collision box ahead means the surface ends there, and the leaf drops
    // off.
    if (level.getFluidState(next).isEmpty() && level.getBlockState(next).getCollisionShape(level, next).isEmpty()) {
      leaveWater(nx, nz);
      return;
    }
    // If the diagonal step still lands in a bank, the leaf holds still this tick.
    if (bank(nx, nz)) {
      nx = x;
      nz = z;
    }
    // Position is written directly with physics off; the bounding box is only re-synced by a later
    // setPos().
    x = nx;
    z = nz;
    // The leaf bobs 0.008 around the surface, out of step with other leaves through phase.
    y = surface + 0.008 * Mth.sin(age * 0.15f + phase);
    alpha = fade(0.05f, 0.25f);
  }

  // a solid, dry block at the water's level
  private boolean bank(double bx, double bz) {
    BlockPos at = BlockPos.containing(bx, surface - 0.05, bz);
    return level.getFluidState(at).isEmpty() && !level.getBlockState(at).getCollisionShape(level, at).isEmpty();
  }

  @Override
  protected void paint(Camera camera, float partialTick) {
    if (onGlass && glassSpot != null) {
      // flat against the glass
      Vec3 cam = camera.getPosition();
      double wx = Mth.lerp(partialTick, xo, x);
      double wy = Mth.lerp(partialTick, yo, y);
      double wz = Mth.lerp(partialTick, zo, z);
      int nx = glassSpot.nx();
      int nz = glassSpot.nz();
      // seen from behind tinted glass, draw the leaf on the far face
      if (glassSpot.tinted() && (cam.x - wx) * nx + (cam.z - wz) * nz < 0) {
        double through = glassSpot.thick() + 0.024;
        wx -= nx * through;
        wz -= nz * through;
      }
      float px = (float) (wx - cam.x);
      float py = (float) (wy - cam.y);
      float pz = (float) (wz - cam.z);
      // Turns the quad's +Z onto the glass normal, then applies the interpolated roll.
      Quaternionf q = TURN.identity().rotateY((float) Math.atan2(nx, nz))
        .rotateZ(Mth.lerp(partialTick, oRoll, roll));
      Vector3f facing = q.transform(FACING.set(0f, 0f, 1f));
      // If the quad faces away from the camera, turning it 180° keeps its front side visible.
      if (facing.dot(-px, -py, -pz) < 0) q.rotateY((float) Math.PI);
      draw(q, px, py, pz, partialTick);
      return;
    }
    if (!floating && !resting) {
      // airborne: a camera-facing billboard
      Vec3 cam = camera.getPosition();
      // A leaf on the ground that is not kicked, such as a slider, is lifted by 0.8 × quadSize so
      // the billboard does not sink into the block.
      float lift = onGround && kicked == 0 ? quadSize * 0.8f : 0f;
      Quaternionf q = TURN.set(camera.rotation()).rotateZ(Mth.lerp(partialTick, oRoll, roll));
      float px = (float) (Mth.lerp(partialTick, xo, x) - cam.x);
      float py = (float) (Mth.lerp(partialTick, yo, y) + lift - cam.y);
      float pz = (float) (Mth.lerp(partialTick, zo, z) - cam.z);
      Vector3f facing = q.transform(FACING.set(0f, 0f, 1f));
      if (facing.dot(-px, -py, -pz) < 0) q.rotateY((float) Math.PI);
      draw(q, px, py, pz, partialTick);
      return;
    }
    // lying flat on the ground or the water
    Vec3 cam = camera.getPosition();
    float px = (float) (Mth.lerp(partialTick, xo, x) - cam.x);
    // Resting leaves sit 0.02 above the ground plus their stack height; floating leaves use the
    // surface exactly, plus the stack height.
    float py = (float) (Mth.lerp(partialTick, yo, y) + (resting ? 0.02 : 0.0) + stack - cam.y);
    float pz = (float) (Mth.lerp(partialTick, zo, z) - cam.z);
    // Rotating -90° about X lays the quad flat before the roll turns it around the vertical.
    Quaternionf q = TURN.identity().rotateX(-(float) (Math.PI / 2)).rotateZ(Mth.lerp(partialTick, oRoll, roll));
    Vector3f normal = q.transform(FACING.set(0f, 0f, 1f));
    if (normal.dot(-px, -py, -pz) < 0) q.rotateY((float) Math.PI);
    draw(q, px, py, pz, partialTick);
  }

  // the leaf quad, with a blinking halo just behind it and the glowing layer just in front
  private void draw(Quaternionf q, float px, float py, float pz, float partialTick) {
    float len = Mth.sqrt(px * px + py * py + pz * pz);
    // Scaling the offset by 1 ± 0.003/len moves a layer 0.003 blocks along the view ray at any
    // distance; the guard skips it when the leaf is at the camera.
    float hair = len > 0.01f ? 0.003f / len : 0f;
    // sprite, colour, alpha and quadSize are what quad() draws, so they are saved here and
    // restored after each extra layer.
    TextureAtlasSprite leaf = sprite;
    float r = rCol;
    float g = gCol;
    float b = bCol;
    float a = alpha;
    float size = quadSize;
    if (lit != null && LeafConfig.BERRY_GLOW.get().booleanValue()) {
      setSprite(halo);
      setColor(1f, 0.68f, 0.3f);
      float s = Mth.sin((age + partialTick) * blinkSpeed + blinkPhase);
      // Cubing the positive half of the sine turns it into short blinks, dark for half the cycle.
      float flash = s > 0 ? s * s * s : 0f;
      // Halo alpha ranges over 0.28 × (0.35..1) of the leaf's alpha, and its size over 2.45 ×
      // (0.75..1.05) of the leaf's size.
      alpha = a * 0.28f * (0.35f + 0.65f * flash);
      quadSize = size * 2.45f * (0.75f + 0.3f * flash);
      emissive = true;
      quad(q, px * (1f + hair), py * (1f + hair), pz * (1f + hair), partialTick);
      emissive = false;
      quadSize = size;
      alpha = a;
      setSprite(leaf);
      setColor(r, g, b);
    }
    quad(q, px, py, pz, partialTick);
    if (lit == null) return;
    setSprite(lit);
    // The glow sprite is drawn untinted.
    bCol = 1f;
    gCol = 1f;
    rCol = 1f;
    emissive = true;
    quad(q, px * (1f - hair), py * (1f - hair), pz * (1f - hair), partialTick);
    emissive = false;
    setSprite(leaf);
    setColor(r, g, b);
  }

  @Override
  protected int getLightColor(float partialTick) {
    // emissive is only true during the glowing quad() calls inside draw(), so all other layers get
    // normal lighting.
    return emissive ? 15728880 : super.getLightColor(partialTick);   // full bright while glowing
  }
}

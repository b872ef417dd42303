package unnamed;

import java.util.HashMap;

/**
 * CPU ARCH
 */
public enum CpuArch {
  /**
   * X86 32
   */
  X86_32,

  /**
   * X86 64
   */
  X86_64,

  /**
   * ARM
   */
  ARM_UNKNOWN,

  /**
   * PPC
   */
  PPC, // power pc

  /**
   * PPC 64
   */
  PPC64,

  /**
   * ARM V6
   */
  ARMV6,

  /**
   * ARM V7
   */
  ARMV7,

  /**
   * Unknown
   */
  UNKNOWN,

  /**
   * ARM V7S
   */
  ARMV7S,

  /**
   * ARM 64
   */
  ARM64;

  public static final HashMap abiByName = new HashMap<>(4);

  static {
    abiByName.put("armeabi-v7a", ARMV7);
    abiByName.put("armeabi", ARMV6);
    abiByName.put("", ARM64);
    abiByName.put("", X86_32);
  }

}

package reflect;

import java.lang.reflect.AccessibleObject;

import platform.VersionInfo;

public abstract class ReflectionAccessor {
  // The legacy accessor is used before Java 9, the modern one from Java 9 on
  public static final ReflectionAccessor instance =
      (VersionInfo.majorVersion < 9 ? new LegacyReflectionAccessor() : new ModernReflectionAccessor());
  
  /**
   * Subclasses make the member accessible; the variant used is chosen once, at class load.
   */
  public abstract void makeAccessible(AccessibleObject foreignObject);
}

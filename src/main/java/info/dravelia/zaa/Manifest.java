package info.dravelia.zaa;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
  /**
   * Nested class is empty, so it declares no custom permission constants.
   */
  public static final class permission {
  }
}

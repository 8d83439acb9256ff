package info.dravelia.zaa;

/**  Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
}

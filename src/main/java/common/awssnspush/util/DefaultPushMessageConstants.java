package common.awssnspush.util;

/**
 * Shared by the default push message handlers.
 */
public interface DefaultPushMessageConstants {
}

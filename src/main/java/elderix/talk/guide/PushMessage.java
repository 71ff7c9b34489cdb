/*
 * Declares an empty final class with no fields or methods.
 */
package elderix.talk.guide;

public final class PushMessage {
}

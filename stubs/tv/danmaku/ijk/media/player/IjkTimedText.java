// Stand-in for ijkplayer's tv.danmaku.ijk.media.player.IjkTimedText (a subtitle cue; the app only names the type).
package tv.danmaku.ijk.media.player;

public final class IjkTimedText {
}

/*
 * Stand-in for the JiaoZi video player (cn.jzvd; served only on AndroidX, which cannot sit beside
 * the support library): e is the player base (Jzvd). A plain stand-in for a renderer: it decodes
 * and draws no video. It keeps the data source, the screen and the play state, so that a page can
 * be set up, preloaded, started, paused, resumed and released, one player playing at a time.
 */
package cn.jzvd;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class e extends FrameLayout {
    /** The player that was started last and is not released (playing or paused). */
    public static e a;
    /** State: 0 normal, 1 preparing, 5 playing, 6 paused. */
    public int n = 0;
    /** Screen: 0 normal, 1 full screen, 2 tiny. */
    public int o = 0;
    /** The data source from setUp. */
    public a_2 p;

    public e(Context context) {
        super(context);
        a(context);
    }

    public e(Context context, AttributeSet attrs) {
        super(context, attrs);
        a(context);
    }

    /** Builds the player's views. */
    public abstract void a(Context context);

    /** Shows the controls of the normal (not playing) state. */
    public abstract void T();

    /** Shows the start button's image for the current state. */
    public abstract void ad();

    /** Hides the controls while playing. */
    public abstract void ag();

    /** Sets the player up with a data source on a screen; a current player is released first. */
    public void a(a_2 dataSource, int screen) {
        if (a == this) {
            a = null;
        }
        p = dataSource;
        o = screen;
        setState(0);
        T();
    }

    /** Preloads: the player prepares its source without playing. */
    public void k() {
        if (p != null && n == 0) {
            setState(1);
        }
    }

    /** Starts playback; the player that played before is released. */
    public void l() {
        if (p == null) {
            return;
        }
        if (a != null && a != this) {
            a();
        }
        a = this;
        setState(5);
        ag();
    }

    /** Pauses while playing, resumes while paused, else starts. */
    protected void togglePlay() {
        if (n == 5) {
            setState(6);
        } else if (n == 6) {
            setState(5);
        } else {
            l();
        }
    }

    private void setState(int state) {
        n = state;
        ad();
    }

    /** Releases the current player: it stops and goes back to the normal state. */
    public static void a() {
        if (a != null) {
            e player = a;
            a = null;
            player.setState(0);
            player.T();
        }
    }

    /** Back press: leaves full screen and returns true, or returns false when not in full screen. */
    public static boolean b() {
        if (a != null && a.o == 1) {
            a.o = 0;
            return true;
        }
        return false;
    }
}

/*
 * Plays a video through VideoUtil over a started Kbpp and checks both ways it ends, completion and
 * a touch. The game's layout must come back as the content's first child with its GL surface view
 * focused. Lua must get the callback id's call and release once.
 */
package com.kb4399.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.kb4399.kbpp.Kbpp;
import com.kb4399.kbpp.R;
import com.kb4399.kbpp.TestSupport;

import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoUtilTest {

    private Kbpp kbpp;
    private ViewGroup game;

    /**
     * Saves the game layout from before playing, so assertGameIsBack can check the very same
     * object returns.
     */
    private VideoView play(int luaCallback) {
        kbpp = TestSupport.startKbpp();
        game = (ViewGroup) ((ViewGroup) kbpp.findViewById(android.R.id.content)).getChildAt(0);
        VideoUtil.playVideo("/sdcard/intro.mp4", luaCallback);
        return (VideoView) kbpp.findViewById(R.id.videoPlayer);
    }

    private void assertGameIsBack() {
        assertSame(game, ((ViewGroup) kbpp.findViewById(android.R.id.content)).getChildAt(0));
        assertTrue(game.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        assertTrue(game.getChildAt(0).isFocused());
    }

    @Test
    public void completionPutsTheGameBackAndCallsLua() throws Exception {
        // With id 7 Lua gets "7()", a call with no arguments, then "release 7".
        VideoView video = play(7);
        ShadowVideoView shadow = shadowOf(video);
        assertEquals("/sdcard/intro.mp4", shadow.getVideoPath());
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());

        // Fires completion as the player would at the end of the file.
        shadow.getOnCompletionListener().onCompletion(null);
        assertGameIsBack();
        TestSupport.awaitLua("release 7");
        assertEquals(Arrays.asList("7()", "release 7"), TestSupport.lua());
    }

    @Test
    public void touchEndsTheVideoOnce() throws Exception {
        VideoView video = play(8);
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertGameIsBack();
        TestSupport.awaitLua("release 8");

        // A completion after the touch must not call Lua again; the 100 ms sleep gives a stray
        // call time to show.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        Thread.sleep(100);
        assertGameIsBack();
        assertEquals(Arrays.asList("8()", "release 8"), TestSupport.lua());
    }
}

/*
 * Runs the introduction as a MaterialIntroActivity with five slides sharing one background and
 * button colour. Slides are added in onCreate, after super.onCreate, in display order; the first
 * and last have only an image and a title. When the user finishes, onFinish records
 * shared_intro_seen in the app preferences.
 */
package com.aldano.yatedigo.ui.intro;

import agency.tango.materialintroscreen.MaterialIntroActivity;
import agency.tango.materialintroscreen.SlideFragmentBuilder;

import android.os.Bundle;

import com.aldano.yatedigo.App;
import com.aldano.yatedigo.R;

public class IntroActivity extends MaterialIntroActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addSlide(new SlideFragmentBuilder()
                .backgroundColor(R.color.purple_light)
                .buttonsColor(R.color.colorAccent)
                .image(R.mipmap.img_app_big)
                .title(getString(R.string.intro_title_1))
                .build());

        addSlide(new SlideFragmentBuilder()
                .backgroundColor(R.color.purple_light)
                .buttonsColor(R.color.colorAccent)
                .image(R.mipmap.img_intro_2)
                .title(getString(R.string.intro_title_2))
                .description(getString(R.string.intro_description_2))
                .build());

        addSlide(new SlideFragmentBuilder()
                .backgroundColor(R.color.purple_light)
                .buttonsColor(R.color.colorAccent)
                .image(R.mipmap.img_intro_3)
                .title(getString(R.string.intro_title_3))
                .description(getString(R.string.intro_description_3))
                .build());

        addSlide(new SlideFragmentBuilder()
                .backgroundColor(R.color.purple_light)
                .buttonsColor(R.color.colorAccent)
                .image(R.mipmap.img_intro_4)
                .title(getString(R.string.intro_title_4))
                .description(getString(R.string.intro_description_4))
                .build());

        addSlide(new SlideFragmentBuilder()
                .backgroundColor(R.color.purple_light)
                .buttonsColor(R.color.colorAccent)
                .image(R.mipmap.img_arte_escuchar_intro)
                .title(getString(R.string.intro_title_5))
                .build());

        // Fades the last slide out when the intro is left from it.
        enableLastSlideAlphaExitTransition(true);

    }

    @Override
    public void onFinish() {
        // The base class finishes first. commit then writes the flag synchronously, so it is
        // stored before this method returns; its boolean result is ignored.
        super.onFinish();
        App.getPrefs(this).edit().putBoolean("shared_intro_seen", true).commit();
    }
}

/*
 * Stand-in for the material-intro-screen library (not served by the registries): shows the added
 * slides one at a time (colour, image, title, description) with a button that goes to the next
 * one; after the last it calls onFinish, which closes the intro.
 */
package agency.tango.materialintroscreen;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class MaterialIntroActivity extends AppCompatActivity {

    private final List<SlideFragment> slides = new ArrayList<>();
    private int position;
    private LinearLayout root;
    private ImageView image;
    private TextView title;
    private TextView description;
    private Button next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        image = new ImageView(this);
        title = new TextView(this);
        title.setTextSize(22);
        description = new TextView(this);
        next = new Button(this);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position < slides.size() - 1) {
                    showSlide(position + 1);
                } else {
                    onFinish();
                }
            }
        });
        root.addView(image);
        root.addView(title);
        root.addView(description);
        root.addView(next);
        setContentView(root);
    }

    public void addSlide(SlideFragment slide) {
        slides.add(slide);
        showSlide(position);
    }

    /**
     * The body is empty in this stub, so the last slide closes with no fade, while the library
     * uses this call to fade the last slide out on exit.
     */
    public void enableLastSlideAlphaExitTransition(boolean enable) {
    }

    /**
     * Called after the last slide; closes the intro.
     */
    public void onFinish() {
        finish();
    }

    private void showSlide(int index) {
        position = index;
        SlideFragment slide = slides.get(index);
        root.setBackgroundColor(ContextCompat.getColor(this, slide.backgroundColor));
        image.setImageResource(slide.image);
        title.setText(slide.title);
        description.setText(slide.description);
        description.setVisibility(slide.description == null ? View.GONE : View.VISIBLE);
        next.setBackgroundColor(ContextCompat.getColor(this, slide.buttonsColor));
        next.setText(index < slides.size() - 1 ? "Next" : "Done");
    }
}

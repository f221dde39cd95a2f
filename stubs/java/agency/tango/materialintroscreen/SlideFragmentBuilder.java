/*
 * Stand-in for the material-intro-screen library (not served by the registries): collects a
 * slide's colour and buttons colour (colour resources), image (drawable resource), title and
 * description.
 */
package agency.tango.materialintroscreen;

public class SlideFragmentBuilder {

    private int backgroundColor;
    private int buttonsColor;
    private int image;
    private String title;
    private String description;

    public SlideFragmentBuilder backgroundColor(int colorRes) {
        this.backgroundColor = colorRes;
        return this;
    }

    public SlideFragmentBuilder buttonsColor(int colorRes) {
        this.buttonsColor = colorRes;
        return this;
    }

    public SlideFragmentBuilder image(int drawableRes) {
        this.image = drawableRes;
        return this;
    }

    public SlideFragmentBuilder title(String title) {
        this.title = title;
        return this;
    }

    public SlideFragmentBuilder description(String description) {
        this.description = description;
        return this;
    }

    public SlideFragment build() {
        return new SlideFragment(backgroundColor, buttonsColor, image, title, description);
    }
}

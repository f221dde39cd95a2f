/*
 * Stand-in for the material-intro-screen library (not served by the registries): one slide of an
 * intro, as built by SlideFragmentBuilder.
 */
package agency.tango.materialintroscreen;

public class SlideFragment {

    final int backgroundColor;
    final int buttonsColor;
    final int image;
    final String title;
    final String description;

    SlideFragment(int backgroundColor, int buttonsColor, int image, String title, String description) {
        this.backgroundColor = backgroundColor;
        this.buttonsColor = buttonsColor;
        this.image = image;
        this.title = title;
        this.description = description;
    }
}

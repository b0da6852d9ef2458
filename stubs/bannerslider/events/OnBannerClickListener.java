/*
 * Stand-in for the banner slider library's click listener, under the names the app uses: a(position).
 */
package bannerslider.events;

public interface a {

    void a(int position);
}

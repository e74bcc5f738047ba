// Stand-in for the maker's update component component.update (not served): the result of a version check, on the
// main thread.
package component.update;

public interface VersionUpdateListener {
    void onNewVersionReturned(AppVersion version);

    void onNoVersionReturned();

    void fail();
}

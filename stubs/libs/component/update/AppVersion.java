// Stand-in for the maker's update component component.update (not served): the server's version answer
// (data of set/update.json: versionCode, versionName, desc, url).
package component.update;

import java.io.Serializable;

public class AppVersion implements Serializable {
    public int versionCode;
    public String versionName;
    /** What the version changes. */
    public String desc;
    /** Where the APK is downloaded from. */
    public String url;
}

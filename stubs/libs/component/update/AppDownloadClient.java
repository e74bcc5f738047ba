// Stand-in for the maker's update component component.update (not served): asks the server through the app's
// UserClient.doUpdate() for the current version, keeps a newer one in the settings and hands its download URL to
// the system (ACTION_VIEW) instead of running a download service.
package component.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.util.LContext;
import com.android.util.ext.SPUtil;
import com.google.gson.Gson;
import com.ralrora.agriculture.service.base.HttpResponse;
import com.ralrora.agriculture.service.user.UserClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class AppDownloadClient {
    private static final String KEY = "component.update.AppVersion";
    private static Disposable sCheck;

    /** Asks the server; a newer version is stored and reported, anything else clears the stored one. */
    public static void doCheckVersion(final VersionUpdateListener listener) {
        stopCheckVersion();
        sCheck = UserClient.doUpdate()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpResponse<AppVersion>>() {
                    @Override
                    public void accept(HttpResponse<AppVersion> response) {
                        if (response.code != 200) {
                            listener.fail();
                        } else if (isNewer(response.data)) {
                            SPUtil.setString(KEY, new Gson().toJson(response.data));
                            listener.onNewVersionReturned(response.data);
                        } else {
                            SPUtil.setString(KEY, null);
                            listener.onNoVersionReturned();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        listener.fail();
                    }
                });
    }

    /** No callback comes after this. */
    public static void stopCheckVersion() {
        if (sCheck != null) sCheck.dispose();
    }

    public static boolean hasNewVersion() {
        return isNewer(getFromDB());
    }

    /** The stored newer version, or null. */
    public static AppVersion getFromDB() {
        String json = SPUtil.getString(KEY);
        return json == null ? null : new Gson().fromJson(json, AppVersion.class);
    }

    /** Opens the stored version's download URL. */
    public static void startDownload() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getFromDB().url))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        LContext.getContext().startActivity(intent);
    }

    /** There is no download service or notification here: "ACTION_CLEAR_NOTIFICATION" drops a stored version that
     * is no longer newer (e.g. once it is installed). */
    public static void startDownloadService(Context context, String action) {
        if ("ACTION_CLEAR_NOTIFICATION".equals(action) && !hasNewVersion()) SPUtil.setString(KEY, null);
    }

    private static boolean isNewer(AppVersion version) {
        return version != null && version.versionCode > LContext.versionCode;
    }
}

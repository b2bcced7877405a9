package nl.fenrilix.mpki.gui.report;

import android.content.Context;

import java.util.UUID;

import nl.fenrilix.mpki.gui.flow.FlowUtil;
import nl.fenrilix.mpki.report.ApplicationInfo;
import nl.fenrilix.mpki.util.AETSharedPreferencesUtil;

/**
 * Android implementation of application info providing guid, user id and version
 */
public class AndroidApplicationInfo implements ApplicationInfo {

    protected static final String GUID = "GUID";

    private final Context context;

    public AndroidApplicationInfo(Context ctx) {
        context = ctx;
    }


    @Override
    public String getGuid() {
        String guid = AETSharedPreferencesUtil.getStringSetting(GUID, context);
        // The first call stores a random UUID, so later calls return the same identifier for this
        // installation until the setting is removed.
        if(guid == null){
            guid = UUID.randomUUID().toString();
            AETSharedPreferencesUtil.setStringSetting(GUID,guid,context);

        }
        return guid;
    }

    @Override
    public String getUserId() {
        // Errors can be reported before the flow has built the domain.
        return FlowUtil.domain == null ? null : FlowUtil.getEnrolledUsername();
    }

    @Override
    public String getVersion() {
        return FlowUtil.domain == null ? null : FlowUtil.getVersion();
    }
}

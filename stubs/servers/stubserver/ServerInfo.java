// Part of the dialog server's replacement (see DialogServer): the information service. It tells
// the client how its version stands against the versions it is told of, its notices, the app's
// settings and the time, keeps the client's logs, and speaks the forecasts it holds.
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.draratro.csx.sagent.client.ooy_manager.OoyInfoService;
import com.draratro.csx.sagent.client.ooy_manager.weather.api.KyodoLocation;
import com.draratro.csx.sagent.client.ooy_manager.weather.api.KyodoParam;
import com.draratro.csx.sagent.client.ooy_manager.weather.resource.KyodoResources;
import com.draratro.csx.sagent.logging.log.SAgentClientLoggingLog;
import com.draratro.csx.sagent.util.common.ClientAppConfig;
import com.draratro.csx.sagent.util.common.ClientAppInfo;
import com.draratro.csx.sagent.util.common.CurrentTime;
import com.draratro.csx.sagent.util.common.SAgentClientUpdate;
import com.draratro.csx.sagent.util.common.SAgentClientUpdateInfo;
import com.draratro.csx.sagent.util.common.ServiceNotice;
import com.draratro.csx.sagent.util.common.ServiceNoticeItem;

public final class ServerInfo implements OoyInfoService {
    private volatile int latestVersion = 1;
    private volatile int requiredVersion = 1;
    private final List<ServiceNoticeItem> notices = Collections.synchronizedList(new ArrayList<ServiceNoticeItem>());
    private final Map<String, String> appConfig = Collections.synchronizedMap(new HashMap<String, String>());
    private final List<SAgentClientLoggingLog> logs = Collections.synchronizedList(new ArrayList<SAgentClientLoggingLog>());
    private final Map<String, String[]> forecasts = Collections.synchronizedMap(new HashMap<String, String[]>());

    /** The newest version code, and the oldest that may still run. */
    public void setVersions(int latest, int required) {
        latestVersion = latest;
        requiredVersion = required;
    }

    public void addNotice(long id, String text) {
        notices.add(new ServiceNoticeItem(id, text));
    }

    public List<SAgentClientLoggingLog> logs() {
        return logs;
    }

    /** A forecast for a point on "TODAY" or "TOMORROW": the weather, highest and lowest degrees. */
    public void putForecast(String pointCode, String date, String weather, int max, int min) {
        forecasts.put(pointCode + "/" + date, new String[] {weather, String.valueOf(max), String.valueOf(min)});
    }

    @Override
    public SAgentClientUpdate getClientUpdateInfo(ClientAppInfo app, int versionCode) {
        SAgentClientUpdateInfo.ClientCompatibility compatibility = versionCode < requiredVersion
                ? SAgentClientUpdateInfo.ClientCompatibility.REQUIRE_UPDATE
                : versionCode < latestVersion ? SAgentClientUpdateInfo.ClientCompatibility.NEW_VERSION_AVAILABLE
                        : SAgentClientUpdateInfo.ClientCompatibility.LATEST_VERSION;
        return new SAgentClientUpdate(Collections.singletonList(
                new SAgentClientUpdateInfo(app.getPackageName(), latestVersion, compatibility)));
    }

    @Override
    public ServiceNotice getServiceNotice(ClientAppInfo app) {
        return new ServiceNotice(new ArrayList<ServiceNoticeItem>(notices));
    }

    @Override
    public ClientAppConfig getClientAppConfig(ClientAppInfo app) {
        return new ClientAppConfig(new HashMap<String, String>(appConfig));
    }

    @Override
    public CurrentTime getCurrentTime() {
        return new CurrentTime(System.currentTimeMillis());
    }

    @Override
    public void logging(ClientAppInfo app, SAgentClientLoggingLog log) {
        logs.add(log);
    }

    @Override
    public String getKyodoForecast(KyodoParam param) {
        KyodoLocation point = KyodoLocation.getKyodoLocation(param.getPointCode());
        String[] f = forecasts.get(param.getPointCode() + "/" + param.getForecastDate());
        if (point == null || f == null) {
            throw new IllegalArgumentException("no forecast for " + param.getPointCode() + " " + param.getForecastDate());
        }
        return KyodoResources.get(Locale.JAPAN, "DISP", point.name()) + "の"
                + ("TOMORROW".equals(param.getForecastDate()) ? "明日" : "今日") + "の天気は" + f[0]
                + "、最高気温は" + f[1] + "度、最低気温は" + f[2] + "度です";
    }
}

/*
 * Remote service of the dialog server that gives client update info, notices, app config, the
 * server's time and weather forecasts, and takes usage logs. Every method needs the client app's
 * info, except getCurrentTime and getKyodoForecast.
 */
package com.draratro.csx.sagent.client.ooy_manager;

import com.draratro.csx.sagent.client.ooy_manager.weather.api.KyodoParam;
import com.draratro.csx.sagent.logging.log.SAgentClientLoggingLog;
import com.draratro.csx.sagent.util.common.ClientAppConfig;
import com.draratro.csx.sagent.util.common.ClientAppInfo;
import com.draratro.csx.sagent.util.common.CurrentTime;
import com.draratro.csx.sagent.util.common.SAgentClientUpdate;
import com.draratro.csx.sagent.util.common.ServiceNotice;

/**
 * The dialog server's information service.
 */
public interface OoyInfoService {
    /**
     * versionCode is the client's own version, which the server compares against.
     */
    SAgentClientUpdate getClientUpdateInfo(ClientAppInfo app, int versionCode);

    ServiceNotice getServiceNotice(ClientAppInfo app);

    ClientAppConfig getClientAppConfig(ClientAppInfo app);

    CurrentTime getCurrentTime();

    /**
     * The method returns nothing, so the caller gets no confirmation that the log was stored.
     */
    void logging(ClientAppInfo app, SAgentClientLoggingLog log);

    /** @return the forecast as a sentence to speak */
    String getKyodoForecast(KyodoParam param);
}

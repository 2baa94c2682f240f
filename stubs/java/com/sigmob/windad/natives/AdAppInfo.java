// Stand-in for the Sigmob ad SDK (com.sigmob): a load reports no fill.
package com.sigmob.windad.natives;

public interface AdAppInfo
{
    String getAppName();

    String getVersionName();

    String getAuthorName();

    String getDescriptionUrl();

    String getPermissionsUrl();

    String getPrivacyAgreement();
}

// Stand-in for the Baidu AutoUpdate SDK's AppUpdateInfoForInstall: an update already downloaded.
package com.baidu.autoupdatesdk;

public class AppUpdateInfoForInstall
{
}

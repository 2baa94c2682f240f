// Stand-in for the Baidu AutoUpdate SDK's AppUpdateInfo: an update to download.
package com.baidu.autoupdatesdk;

public class AppUpdateInfo
{
}

/*
 * Common type for DNS channel configs; getServiceName names the channel.
 */
package com.hihonor.hm.networkkit.strategies.config.channel;

public interface DnsServiceConfig {

    String getServiceName();
}

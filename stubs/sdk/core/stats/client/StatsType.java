/* Stand-in for the security SDK's usage-statistics client (its server is outside this project). */
package sdk.core.stats.client;

public enum StatsType {
    SDK_MA
}

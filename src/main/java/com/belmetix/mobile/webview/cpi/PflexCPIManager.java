/*
 * Maps a PflxEnvironment value to the base URL for CPI stats requests. setEnvironment copies one
 * of the public static URL strings into the instance field, and getCPIStatsUrl returns it;
 * PflexAnalyticsUtils.getEnvUrl makes one manager per lookup and calls the two in that order.
 */
package com.belmetix.mobile.webview.cpi;

public class PflexCPIManager{
	
	public static String DevelopmentCPIStatsUrlString = "http://10.0.2.2:4567/stats";
	public static String BuildtestCPIStatsUrlString = "http://10.0.2.2:4567/stats";

    public static String StagingCPIStatsUrlString = "http://stats.stage.cpi-stats.example";
    public static String PreproductionCPIStatsUrlString = "http://stats.preprod.cpi-stats.example";
    public static String ProductionCPIStatsUrlString = "http://stats.cpi-ads.example";
	
    /**
     * Starts at the production URL, so a manager whose setEnvironment is never called reports
     * production.
     */
    private String statsUrlString = ProductionCPIStatsUrlString;
    
    public String getCPIStatsUrl(){
        return statsUrlString;
    }

    protected void setCPIStatsUrl(String url){
        this.statsUrlString = url;
    }

    public static enum PflxEnvironment{
        DevelopmentEnvironment,
        BuildtestEnvironment,
        StagingEnvironment,
        PreproductionEnvironment,
        ProductionEnvironment
    }
    
    public void setEnvironment(PflxEnvironment pflxEnv){
        // A null environment makes this switch throw NullPointerException; the static fields are
        // read at call time, so reassigning one changes what later calls select.
        switch (pflxEnv) {
        
        case DevelopmentEnvironment:
            setCPIStatsUrl(DevelopmentCPIStatsUrlString);
            break;
        case BuildtestEnvironment:
            setCPIStatsUrl(BuildtestCPIStatsUrlString);
            break;
            
        case StagingEnvironment:
            setCPIStatsUrl(StagingCPIStatsUrlString);
            break;
        case PreproductionEnvironment:
            setCPIStatsUrl(PreproductionCPIStatsUrlString);
            break;
        case ProductionEnvironment:
            setCPIStatsUrl(ProductionCPIStatsUrlString);
            break;
        default:        
            break;
        }

    }
    

}

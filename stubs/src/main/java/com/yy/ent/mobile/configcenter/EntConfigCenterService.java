// Stand-in for the maker's config center injection service (plain: keeps what it is given, logs it).
package com.yy.ent.mobile.configcenter;

import com.yy.ent.mobile.configcenter.subprocessor.CntConfigSubProcessor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EntConfigCenterService {

    private static final Logger logger = LoggerFactory.getLogger(EntConfigCenterService.class);

    private CntConfigSubProcessor cntConfigSubProcessor;

    private MobileCnt2Service cnt2Service;

    private String configScanPackages;

    public void setCntConfigSubProcessor(CntConfigSubProcessor cntConfigSubProcessor) {
        this.cntConfigSubProcessor = cntConfigSubProcessor;
    }

    public void setCnt2Service(MobileCnt2Service cnt2Service) {
        this.cnt2Service = cnt2Service;
    }

    public void setConfigScanPackages(String configScanPackages) {
        this.configScanPackages = configScanPackages;
        logger.info("config center scan packages: {}", configScanPackages);
    }

}

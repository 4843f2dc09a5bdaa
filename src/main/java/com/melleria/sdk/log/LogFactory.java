package com.melleria.sdk.log;

/**
 * An internal factory class for creating the default log assembler, log manager and log extender manager.
 */
final class LogFactory {

    /**
     * Every factory method returns a fresh instance; nothing is cached or shared between calls.
     */
    static LogAssembler createDefaultLogAssembler() {
        return new LogAssembler();
    }
    static ILogController createLogManager(){
        return new ILogController.LogManagerImpl();
    }

    static ILogExtenderController createLogExtenderManager(){
        return new ILogExtenderController.LogExtenderControllerImpl();
    }

}

/*
 * Wraps the Logger that HawkImpl reaches in get when a class lookup fails.
 */
package storage;

public final class LoggerHolder
{

    public final Logger logger;

    public LoggerHolder(Logger log)
    {
        logger = log;
    }

}

/*
 * Service that runs a new SmsSender through the BaseService lifecycle.
 */
package net.garlezo.jarrivecore.services;

import net.garlezo.jarrivecore.handlers.SmsSender;

public final class SMSSenderService extends BaseService {

    public SMSSenderService() {
        super(new SmsSender());
    }
}

/*
 * Service that runs a new LocationResolver through the BaseService lifecycle and start commands.
 */
package net.garlezo.jarrivecore.services;

import net.garlezo.jarrivecore.handlers.LocationResolver;

public final class ResolvPositionService extends BaseService {

    public ResolvPositionService() {
        super(new LocationResolver());
    }
}

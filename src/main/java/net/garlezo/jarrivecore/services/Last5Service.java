/*
 * Service that runs a new LocationSmsController through the BaseService lifecycle and start
 * commands.
 */
package net.garlezo.jarrivecore.services;

import net.garlezo.jarrivecore.handlers.LocationSmsController;

public final class Last5Service extends BaseService {
    public Last5Service() {
        super(new LocationSmsController());
    }
}

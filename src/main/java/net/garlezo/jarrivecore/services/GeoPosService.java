/*
 * Service that runs a new GeolocHandler through the BaseService lifecycle.
 */
package net.garlezo.jarrivecore.services;

import net.garlezo.jarrivecore.handlers.GeolocHandler;

public final class GeoPosService extends BaseService {
    public GeoPosService() {
        super(new GeolocHandler());
    }
}

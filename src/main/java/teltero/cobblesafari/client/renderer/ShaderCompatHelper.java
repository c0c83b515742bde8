/*
 * Answers whether Iris reports a shader pack in use: it first checks that the iris mod is loaded,
 * then looks up the API instance and its query method once by reflection, and keeps both in static
 * fields for later calls.
 */
package teltero.cobblesafari.client.renderer;

import java.lang.reflect.Method;

import teltero.cobblesafari.CobbleSafari;

import net.neoforged.fml.ModList;

/**
 * Whether an Iris shader pack is drawing the world. Iris is optional, so its API is reached by reflection, and only
 * when Iris is loaded.
 */
public final class ShaderCompatHelper {

    private static final String IRIS_API = "net.irisshaders.iris.api.v0.IrisApi";

    private static Object irisApi;
    private static Method shaderPackInUse;
    /**
     * Set before the lookup runs, so a failed lookup is never tried again; shaderPackInUse stays
     * null and every later call returns false.
     */
    private static boolean lookedUp;

    private ShaderCompatHelper() {
    }

    public static boolean isIrisShaderActive() {
        if (!ModList.get().isLoaded("iris")) {
            return false;
        }
        try {
            if (!lookedUp) {
                lookedUp = true;
                Class<?> api = Class.forName(IRIS_API);
                irisApi = api.getMethod("getInstance").invoke(null);
                shaderPackInUse = api.getMethod("isShaderPackInUse");
            }
            // A null method means an earlier lookup or call failed; otherwise the boxed result is
            // unboxed as the answer.
            return shaderPackInUse != null && (Boolean) shaderPackInUse.invoke(irisApi);
        } catch (ReflectiveOperationException | RuntimeException e) {
            // An Iris without this API counts as no shader pack, from now on.
            shaderPackInUse = null;
            CobbleSafari.LOGGER.debug("[Hyperspace] cannot ask Iris whether a shader pack is in use", e);
            return false;
        }
    }
}

// Stand-in for Fabric Loader's FabricLoader: the config folder of the game folder named by the fabric.gameDir property.
package net.fabricmc.loader.api;

import java.nio.file.Path;

public interface FabricLoader {
    static FabricLoader getInstance() {
        return () -> Path.of(System.getProperty("fabric.gameDir", ".")).resolve("config");
    }

    Path getConfigDir();
}

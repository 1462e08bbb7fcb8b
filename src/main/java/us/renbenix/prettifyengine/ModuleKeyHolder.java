package us.renbenix.prettifyengine;

/**
 * The module public key handed to RenderManager.InitialiseEngine.
 */
public class ModuleKeyHolder {
    public static byte[] key;
}

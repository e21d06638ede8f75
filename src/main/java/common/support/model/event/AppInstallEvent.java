/*
 * Holds one package name, set by the constructor and read through the public field.
 */
package common.support.model.event;

public class AppInstallEvent {
    public String installPackage;

    public AppInstallEvent(String installPackage) {
        this.installPackage = installPackage;
    }
}

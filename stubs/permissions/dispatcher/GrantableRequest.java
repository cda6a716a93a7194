// Stand-in for PermissionsDispatcher's GrantableRequest (4.x is built on androidx, not on the
// support library this app uses): the action to run once the asked permissions are granted.
package permissions.dispatcher;

public interface GrantableRequest {
    void grant();
}

/*
 * Stand-in for the host platform's base fragment of pages that ask the host for services
 * (permissions, server calls).
 */
package ctrip.base.component;

public class CtripServiceFragment extends CtripBaseFragment {
}

/*
 * Interface that declares no members of its own; everything it requires comes from LoadingView.
 */
package app.base;

import app.presenter.LoadingView;

public interface BaseView extends LoadingView {
}

/*
 * Runs one of several list-screen actions against a ListViewModel, chosen by a fixed actionId and
 * run through invoke. Many branches first get a FirebaseAnalytics instance that is shared through
 * ArgumentChecks.analytics and created lazily under ArgumentChecks.lock. They then log a named
 * event before changing view-model state, dispatching an event or launching a coroutine job. Every
 * branch other than the default returns UnitValue.INSTANCE, while the default returns the current
 * item list. The view model's selectedIds, itemStore.items, inputText and events fields are the
 * state these actions read or drive.
 */
package unnamed;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class ActionHandler implements ActionCallback {
    /**
     * Chooses the branch in invoke: values 0 to 15 each map to a case, and any other value falls
     * to the default, which returns the item list instead of UnitValue.
     */
    public final int actionId;
    public final ListViewModel viewModel;

    public ActionHandler(ListViewModel viewModel, int actionId) {
        this.actionId = actionId;
        this.viewModel = viewModel;
    }

    /**
     * Launches a SelectionJob in the view model's scope and then logs "cab_clear"; reached from
     * invoke case 9.
     */
    private final Object logClearAction() {
        ListViewModel viewModel = this.viewModel;
        CoroutineLauncher.launch(ScopeHelpers.viewModelScope(viewModel), null, new SelectionJob(1, null, viewModel), 3);
        // Lazily create the shared analytics instance
        if(ArgumentChecks.analytics == null) {
            Object lock = ArgumentChecks.lock;
            // The second null check inside the lock means that if two threads both pass the outer
            // check, only the first to enter creates the instance and the other reuses it.
            synchronized(lock) {
                if(ArgumentChecks.analytics == null) {
                    AppInstance app = AppInstance.getInstance();
                    // The app instance has ensureActive called on it before its context is used to
                    // get the analytics instance.
                    app.ensureActive();
                    ArgumentChecks.analytics = FirebaseAnalytics.getInstance(app.context);
                }
            }
        }
        FirebaseAnalytics analytics = ArgumentChecks.analytics;
        analytics.logEvent("cab_clear", null);
        return UnitValue.INSTANCE;
    }

    /**
     * Edits the selection only when exactly one id is selected, by finding the matching item and
     * dispatching an EditItemEvent. Each failure path reports a Throwable to errorHandler instead.
     * "cab_edit" is logged after the if/else, so it is recorded on success and on both failure
     * paths.
     */
    private final Object editSelected() {
        ListViewModel viewModel = this.viewModel;
        ActionRunner errorHandler = viewModel.errorHandler;
        if(((Set)viewModel.selectedIds.getValue()).size() == 1) {
            // The size check above guarantees the set holds one id, so first returns that id.
            long selectedId = ((Number)CollectionHelpers.first(((Iterable)viewModel.selectedIds.getValue()))).longValue();
            Iterator iterator = ((Iterable)viewModel.itemStore.items.getValue()).iterator();
            Object found = null;
            while(iterator.hasNext()) {
                Object candidate = iterator.next();
                Long id = ((ListItem)candidate).id;
                // Items whose id is null never match, and the scan stops at the first match, so if
                // two items share the id the earlier one is edited.
                if(id != null && ((long)id) == selectedId) {
                    found = candidate;
                    break;
                }
            }
            ListItem item = (ListItem)found;
            // The selected id is absent from the store, so besides the error the selection is
            // cleared rather than left holding an id with no item.
            if(item == null) {
                errorHandler.invoke(new Throwable("onEditSelectedItem: selected item " + selectedId + " not found"));
                viewModel.clearSelection();
            }
            else {
                DispatcherHolder events = viewModel.events;
                EditItemEvent event = new EditItemEvent(item);
                events.dispatch(null, event);
            }
        }
        else {
            // Covers both an empty selection and one with several ids; the current count is built
            // into the error message.
            errorHandler.invoke(new Throwable(StringUtils.joinAround(((Set)viewModel.selectedIds.getValue()).size(), "onEditSelectedItem called with ", " selected items")));
        }
        if(ArgumentChecks.analytics == null) {
            Object lock = ArgumentChecks.lock;
            synchronized(lock) {
                if(ArgumentChecks.analytics == null) {
                    AppInstance app = AppInstance.getInstance();
                    app.ensureActive();
                    ArgumentChecks.analytics = FirebaseAnalytics.getInstance(app.context);
                }
            }
        }
        FirebaseAnalytics analytics = ArgumentChecks.analytics;
        analytics.logEvent("cab_edit", null);
        return UnitValue.INSTANCE;
    }

    /**
     * Logs "cab_copy" even when nothing is selected, but dispatches the COPY transfer event only
     * for a non-empty selection.
     */
    private final Object copySelected() {
        ListViewModel viewModel = this.viewModel;
        if(ArgumentChecks.analytics == null) {
            Object lock = ArgumentChecks.lock;
            synchronized(lock) {
                if(ArgumentChecks.analytics == null) {
                    AppInstance app = AppInstance.getInstance();
                    app.ensureActive();
                    ArgumentChecks.analytics = FirebaseAnalytics.getInstance(app.context);
                }
            }
        }
        FirebaseAnalytics analytics = ArgumentChecks.analytics;
        analytics.logEvent("cab_copy", null);
        if(((Set)viewModel.selectedIds.getValue()).size() != 0) {
            DispatcherHolder events = viewModel.events;
            TransferSelectedEvent event = new TransferSelectedEvent(TransferMode.COPY);
            events.dispatch(null, event);
        }
        return UnitValue.INSTANCE;
    }

    /**
     * Same flow as copySelected, with "cab_move" and TransferMode.MOVE.
     */
    private final Object moveSelected() {
        ListViewModel viewModel = this.viewModel;
        if(ArgumentChecks.analytics == null) {
            Object lock = ArgumentChecks.lock;
            synchronized(lock) {
                if(ArgumentChecks.analytics == null) {
                    AppInstance app = AppInstance.getInstance();
                    app.ensureActive();
                    ArgumentChecks.analytics = FirebaseAnalytics.getInstance(app.context);
                }
            }
        }
        FirebaseAnalytics analytics = ArgumentChecks.analytics;
        analytics.logEvent("cab_move", null);
        if(((Set)viewModel.selectedIds.getValue()).size() != 0) {
            DispatcherHolder events = viewModel.events;
            TransferSelectedEvent event = new TransferSelectedEvent(TransferMode.MOVE);
            events.dispatch(null, event);
        }
        return UnitValue.INSTANCE;
    }

    /**
     * Runs the action for actionId. Cases 0 to 2 log the cancelled, denied or dismissed
     * rating-dialog event and hide the dialog, and cases 9 to 12 delegate to the private helpers
     * above.
     */
    @Override
    public final Object invoke() {
        switch(this.actionId) {
            case 0: {
                ListViewModel viewModel = this.viewModel;
                if(ArgumentChecks.analytics == null) {
                    synchronized(ArgumentChecks.lock) {
                        if(ArgumentChecks.analytics == null) {
                            AppInstance app = AppInstance.getInstance();
                            app.ensureActive();
                            ArgumentChecks.analytics = FirebaseAnalytics.getInstance(app.context);
                        }
                    }
                }
                FirebaseAnalytics analytics = ArgumentChecks.analytics;
                analytics.logEvent("rating_dialog_cancelled", null);
                viewModel.setDialog(DialogHidden.INSTANCE);
                return UnitValue.INSTANCE;
            }
            case 1: {
                ListViewModel viewModel = this.viewModel;
                // Only the denied case launches a RatingJob, and it does so on
                // AppComponentProvider.scope rather than the view model's scope.
                CoroutineLauncher.launch(AppComponentProvider.scope, null, new RatingJob(2, null, 0), 3);
                if(ArgumentChecks.analytics == null) {
                    synchronized(ArgumentChecks.lock) {
                        if(ArgumentChecks.analytics == null) {
                            AppInstance app = AppInstance.getInstance();
                            app.ensureActive();
                            ArgumentChecks.analytics = FirebaseAnalytics.getInstance(app.context);
                        }
                    }
                }
                FirebaseAnalytics analytics = ArgumentChecks.analytics;
                analytics.logEvent("rating_dialog_denied", null);
                viewModel.setDialog(DialogHidden.INSTANCE);
                return UnitValue.INSTANCE;
            }
            case 2: {
                ListViewModel viewModel = this.viewModel;
                if(ArgumentChecks.analytics == null) {
                    synchronized(ArgumentChecks.lock) {
                        if(ArgumentChecks.analytics == null) {
                            AppInstance app = AppInstance.getInstance();
                            app.ensureActive();
                            ArgumentChecks.analytics = FirebaseAnalytics.getInstance(app.context);
                        }
                    }
                }
                FirebaseAnalytics analytics = ArgumentChecks.analytics;
                analytics.logEvent("rating_dialog_dismissed", null);
                viewModel.setDialog(DialogHidden.INSTANCE);
                return UnitValue.INSTANCE;
            }
            case 3: {
                // Cases 3 and 8 behave identically: both only clear the selection.
                this.viewModel.clearSelection();
                return UnitValue.INSTANCE;
            }
            case 4: {
                ListViewModel viewModel = this.viewModel;
                String s = ((String)viewModel.inputText.getValue());
                // Leading and trailing whitespace is removed before the text goes to
                // AddListItemSession, so input "  milk " is submitted as "milk".
                String trimmed = Strings.trim(s).toString();
                CoroutineLauncher.launch(ScopeHelpers.viewModelScope(viewModel), null, new AddListItemSession(trimmed, viewModel, false, null), 3);
                return UnitValue.INSTANCE;
            }
            case 5: {
                ListViewModel viewModel = this.viewModel;
                if(ArgumentChecks.analytics == null) {
                    synchronized(ArgumentChecks.lock) {
                        if(ArgumentChecks.analytics == null) {
                            AppInstance app = AppInstance.getInstance();
                            app.ensureActive();
                            ArgumentChecks.analytics = FirebaseAnalytics.getInstance(app.context);
                        }
                    }
                }
                FirebaseAnalytics analytics = ArgumentChecks.analytics;
                // Only this case logs "hints_dismissed_manually"; cases 6 and 15 dismiss hints
                // without logging anything.
                analytics.logEvent("hints_dismissed_manually", null);
                viewModel.dismissHints();
                return UnitValue.INSTANCE;
            }
            case 6: {
                this.viewModel.dismissHints();
                return UnitValue.INSTANCE;
            }
            case 7: {
                ListViewModel viewModel = this.viewModel;
                // Launches a ListJob in the view model's scope.
                CoroutineLauncher.launch(ScopeHelpers.viewModelScope(viewModel), null, new ListJob(2, null, viewModel), 3);
                return UnitValue.INSTANCE;
            }
            case 8: {
                this.viewModel.clearSelection();
                return UnitValue.INSTANCE;
            }
            case 9: {
                return this.logClearAction();
            }
            case 10: {
                return this.editSelected();
            }
            case 11: {
                return this.copySelected();
            }
            case 12: {
                return this.moveSelected();
            }
            case 13: {
                ListViewModel viewModel = this.viewModel;
                // Uses SelectionJob with first argument 0, unlike the SelectionJob with 1 launched
                // by logClearAction.
                CoroutineLauncher.launch(ScopeHelpers.viewModelScope(viewModel), null, new SelectionJob(0, null, viewModel), 3);
                return UnitValue.INSTANCE;
            }
            case 14: {
                DispatcherHolder events = this.viewModel.events;
                ListEvent event = ListEvent.INSTANCE;
                // Dispatches the shared ListEvent singleton, with no data attached.
                events.dispatch(null, event);
                return UnitValue.INSTANCE;
            }
            case 15: {
                this.viewModel.dismissHints();
                return UnitValue.INSTANCE;
            }
            default: {
                // Returns the current item list itself, so callers of invoke get a List here and
                // UnitValue in every other case.
                return (List)this.viewModel.itemStore.items.getValue();
            }
        }
    }
}

/*
 * Packs many unrelated one-argument callbacks into one Action, and the taskId picks which branch
 * of invoke runs. Each branch casts the argument to the type it expects and returns a result, the
 * unit value or null. The branches unwrap contexts, find a tag up the view tree, resolve file
 * paths, prune daily usage sets in preferences, run fixed SQL against the list, item and hint
 * tables, build view models and repositories, and format map entries as text. The view model
 * branch hands a new runner on branch 12 to the model for reporting throwables. Any throwable
 * raised in a branch leaves invoke unchanged through sneakyThrow.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;

import com.draletro.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class ActionRunner implements Action {
    /**
     * Selects the branch of invoke and is fixed at construction, so one instance always runs the
     * same branch; numbers outside 0..28 fall to the default branch, which behaves like branch 0.
     */
    public final int taskId;

    /**
     * The tracker argument is not stored; this constructor only fixes the runner to branch 8, the
     * daily usage pruning.
     */
    public ActionRunner(UsageTracker tracker) {
        this.taskId = 8;
    }

    public ActionRunner(int taskId) {
        this.taskId = taskId;
    }

    @Override
    public final Object invoke(Object obj) {
        try {
            switch (taskId) {
                case 0:
                    Context context = (Context) obj;
                    context.getClass();
                    // Unwraps one level only, returning the wrapper's base context, or null for a
                    // context that wraps nothing.
                    if (context instanceof ContextWrapper) {
                        return ((ContextWrapper) context).getBaseContext();
                    } else {
                        return null;
                    }
                case 1:
                    // True for every event except FilteredEvent instances, so this works as a
                    // keep-filter.
                    return !((Event) obj instanceof FilteredEvent);
                case 2:
                    ComposeScope composeScope = (ComposeScope) obj;
                    LocalKey localViewKey = Locals.LOCAL_VIEW;
                    composeScope.getClass();
                    // Starts from the view held in the composition's local view entry and climbs
                    // its parents, returning the first tag stored under the view-model-store-owner
                    // id.
                    View view = ((ViewRef) LocalLookup.current(composeScope, localViewKey)).view;
                    while (view != null) {
                        Object tag = view.getTag(R.id.view_tree_view_model_store_owner);
                        if (tag != null) {
                            return tag;
                        }
                        // A parent that is not a View, such as the one above the root view, ends
                        // the climb and the result is null.
                        ViewParent parent = ArgumentChecks.parentOf(view);
                        if (parent instanceof View) {
                            view = (View) parent;
                        } else {
                            view = null;
                        }
                    }
                    return null;
                case 3:
                    ContextElement element = (ContextElement) obj;
                    // Narrows the element to ContextKeyElement, or null for any other element
                    // type.
                    return element instanceof ContextKeyElement ? (ContextKeyElement) element : null;
                case 4:
                    String text = (String) obj;
                    // The string is cast but never read; this branch always answers false.
                    return Boolean.FALSE;
                case 5:
                    File file = (File) obj;
                    file.getClass();
                    // Canonicalizing resolves . and .. segments and symbolic links, so two
                    // spellings of one file yield equal paths; the checked IOException it may
                    // throw is rethrown unchecked by the catch at the end.
                    String path = file.getCanonicalFile().getAbsolutePath();
                    path.getClass();
                    return new FilePath(path);
                case 6:
                    DataCorruptionException exception = (DataCorruptionException) obj;
                    exception.getClass();
                    // A corrupt configs store is logged and replaced by the default configs
                    // instead of failing the read.
                    Log.w("FirebaseSessions", "CorruptionException in session configs DataStore", exception);
                    return SessionConfigs.DEFAULT;
                case 7:
                    // Listeners run while the registry lock is held, so each one receives obj in
                    // list order and other threads that take the lock wait until all have run.
                    synchronized (ListenerRegistry.LOCK) {
                        List listeners = ListenerRegistry.listeners;
                        int size = listeners.size();
                        for (int index = 0; index < size; index++) {
                            ((Action) listeners.get(index)).invoke(obj);
                        }
                    }
                    return UnitValue.INSTANCE;
                case 8:
                    // Each day set keeps only today's entry; the count key holds how many sets had it.
                    MutablePrefs prefs = (MutablePrefs) obj;
                    PrefKey countKey = UsageTracker.countKey;
                    Map prefMap = prefs.asMap();
                    Map storage = prefs.map;
                    long activeCount = 0L;
                    for (Map.Entry prefEntry : (Set<Map.Entry>) prefMap.entrySet()) {
                        if (prefEntry.getValue() instanceof Set) {
                            PrefKey key = (PrefKey) prefEntry.getKey();
                            Set days = (Set) prefEntry.getValue();
                            // The day key is taken from the current clock for each set entry.
                            String today = UsageTracker.dayKey(System.currentTimeMillis());
                            if (days.contains(today)) {
                                Object[] todayElements = {today};
                                // Builds a one-element unmodifiable set holding only today's key;
                                // with a single element the duplicate check cannot fire.
                                HashSet todaySet = new HashSet<>(1);
                                Object first = todayElements[0];
                                Objects.requireNonNull(first);
                                if (!todaySet.add(first)) {
                                    throw new IllegalArgumentException("duplicate element: " + first);
                                }
                                prefs.put(key, Collections.unmodifiableSet(todaySet));
                                // Example: with three set entries of which two contain today, the
                                // two become {today}, the third is removed, and 2 is stored under
                                // the count key.
                                activeCount += 1L;
                                continue;
                            }
                            key.getClass();
                            prefs.checkNotFrozen();
                            // Sets without today are removed straight from the backing map, after
                            // checkNotFrozen confirms prefs may still be changed.
                            storage.remove(key);
                        }
                    }
                    // With no set still active the count key is removed rather than stored as 0.
                    if (activeCount == 0L) {
                        countKey.getClass();
                        prefs.checkNotFrozen();
                        storage.remove(countKey);
                    } else {
                        prefs.put(countKey, activeCount);
                    }
                    return null;
                case 9:
                    DbConnection connection = (DbConnection) obj;
                    connection.getClass();
                    String str = "DELETE FROM hint";
                    DbStatement statement = connection.prepare(str);
                    try {
                        // Runs the delete once; the finally block closes the statement even when
                        // step throws.
                        statement.step();
                    } finally {
                        statement.close();
                    }
                    return UnitValue.INSTANCE;
                case 10:
                    ((DiScope) obj).getClass();
                    ConfigProvider configProvider = ConfigProvider.INSTANCE;
                    // Builds a fresh scheduler on every call, sharing the provider's dispatcher.
                    return new WorkScheduler(ConfigProvider.dispatcher());
                case 11:
                    ((DiScope) obj).getClass();
                    ConfigProvider configProvider2 = ConfigProvider.INSTANCE;
                    Repository repository = ConfigProvider.repository();
                    ListStore listStore = ConfigProvider.listStore();
                    InitLock settingsLock = SettingsCache.LOCK;
                    SettingsSource settingsSource = ConfigProvider.component().settingsSource();
                    settingsSource.getClass();
                    SettingsCache settingsCache = SettingsCache.instance;
                    // Double-checked creation: the unlocked read skips the lock once the cache
                    // exists, and the second read inside the lock stops two threads from both
                    // constructing one.
                    if (settingsCache == null) {
                        synchronized (settingsLock) {
                            settingsCache = SettingsCache.instance;
                            if (settingsCache == null) {
                                settingsCache = new SettingsCache(settingsSource);
                                SettingsCache.instance = settingsCache;
                            }
                        }
                    }
                    Analytics analytics = configProvider2.analytics();
                    Dispatcher dispatcher = ConfigProvider.dispatcher();
                    AppState appState = AppState.INSTANCE;
                    Connectivity connectivity = Connectivity.INSTANCE;
                    // The online check is passed as a reference to Connectivity.isAppOnline, and
                    // errors go to a new runner on branch 12.
                    return new MainViewModel(repository,
                            listStore,
                            settingsCache,
                            analytics,
                            dispatcher,
                            new MethodReference(0, connectivity, Connectivity.class, "isAppOnline", "isAppOnline()Z", 0, 4),
                            new ActionRunner(12));
                case 12:
                    Throwable throwable = (Throwable) obj;
                    throwable.getClass();
                    // Reports through the crash reporter taken from the default component
                    // registry; when none is registered the throwable is only logged as a message
                    // and null is returned instead of the unit value.
                    CrashReporter crashReporter = (CrashReporter) AppComponents.getDefault().get(CrashReporter.class);
                    if (crashReporter != null) {
                        crashReporter.recordException(throwable);
                        return UnitValue.INSTANCE;
                    }
                    ErrorReporter.log("FirebaseCrashlytics component is not present.");
                    return null;
                case 13:
                    DbConnection connection2 = (DbConnection) obj;
                    connection2.getClass();
                    // COALESCE turns the NULL aggregates of an empty item table into 0, so the
                    // query yields one row and an empty table gives stats of 0 and 0.
                    String str2 = "SELECT COALESCE(MAX(LENGTH(name)), 0) AS maxLen, COALESCE(AVG(LENGTH(name)), 0) AS avgLen FROM item";
                    DbStatement statement2 = connection2.prepare(str2);
                    try {
                        if (!statement2.step()) {
                            // Reached only if the statement returns no row despite the aggregate
                            // query.
                            throw new IllegalStateException("The query result was empty, but expected a single row to return a NON-NULL object of type 'com.draletro.model.NameLengthStats'.");
                        }
                        long maxLen = statement2.getLong(0);
                        double avgLen = statement2.readDouble();
                        return new NameLengthStats(maxLen, avgLen);
                    } finally {
                        statement2.close();
                    }
                case 14:
                    DbConnection connection3 = (DbConnection) obj;
                    connection3.getClass();
                    String str3 = "DELETE FROM item";
                    DbStatement statement3 = connection3.prepare(str3);
                    try {
                        statement3.step();
                    } finally {
                        statement3.close();
                    }
                    return UnitValue.INSTANCE;
                case 15:
                    DescriptorBuilder descriptorBuilder = (DescriptorBuilder) obj;
                    descriptorBuilder.getClass();
                    // Registers the five JSON element kinds by name, each wrapped in a
                    // DeferredDescriptor around its own DescriptorFactory branch.
                    DescriptorBuilder.element(descriptorBuilder, "JsonPrimitive", new DeferredDescriptor(new DescriptorFactory(13)));
                    DescriptorBuilder.element(descriptorBuilder, "JsonNull", new DeferredDescriptor(new DescriptorFactory(14)));
                    DescriptorBuilder.element(descriptorBuilder, "JsonLiteral", new DeferredDescriptor(new DescriptorFactory(15)));
                    DescriptorBuilder.element(descriptorBuilder, "JsonObject", new DeferredDescriptor(new DescriptorFactory(16)));
                    DescriptorBuilder.element(descriptorBuilder, "JsonArray", new DeferredDescriptor(new DescriptorFactory(17)));
                    return UnitValue.INSTANCE;
                case 16:
                    Map.Entry jsonEntry = (Map.Entry) obj;
                    jsonEntry.getClass();
                    String jsonKey = (String) jsonEntry.getKey();
                    ElementValue jsonValue = (ElementValue) jsonEntry.getValue();
                    StringBuilder jsonBuilder = new StringBuilder();
                    JsonQuoting.printQuoted(jsonKey, jsonBuilder);
                    // Produces the key in quoted form followed by ':' and the value's toString
                    // text.
                    return jsonBuilder.append(':').append(jsonValue).toString();
                case 17:
                    DbConnection connection4 = (DbConnection) obj;
                    connection4.getClass();
                    // Ordering by _id with LIMIT 1 returns the list with the lowest id, or null
                    // when the table is empty.
                    String str4 = "SELECT * FROM list ORDER BY `_id` ASC LIMIT 1";
                    DbStatement statement4 = connection4.prepare(str4);
                    ListEntity firstList = null;
                    try {
                        // Column positions are looked up once before stepping, and each row is
                        // then read by position.
                        int i2 = Columns.indexOf(statement4, "");
                        int i3 = Columns.indexOf(statement4, "name");
                        int i4 = Columns.indexOf(statement4, "num_items");
                        int i5 = Columns.indexOf(statement4, "num_bought");
                        if (statement4.step()) {
                            // Nullable integer columns map to a null Long rather than 0.
                            Long lValueOf = statement4.isNull(i2) ? null : Long.valueOf(statement4.getLong(i2));
                            String strT = statement4.getText(i3);
                            Long lValueOf2 = statement4.isNull(i4) ? null : Long.valueOf(statement4.getLong(i4));
                            Long lValueOf3 = statement4.isNull(i5) ? null : Long.valueOf(statement4.getLong(i5));
                            firstList = new ListEntity(lValueOf, strT, lValueOf2, lValueOf3);
                        }
                    } finally {
                        statement4.close();
                    }
                    // firstList stays null when step finds no row.
                    return firstList;
                case 18:
                    DbConnection connection5 = (DbConnection) obj;
                    connection5.getClass();
                    String str5 = "DELETE FROM list";
                    DbStatement statement5 = connection5.prepare(str5);
                    try {
                        statement5.step();
                    } finally {
                        statement5.close();
                    }
                    return UnitValue.INSTANCE;
                case 19:
                    DbConnection connection6 = (DbConnection) obj;
                    connection6.getClass();
                    // Same empty-table handling as the item query, applied to list names.
                    String str6 = "SELECT COALESCE(MAX(LENGTH(name)), 0) AS maxLen, COALESCE(AVG(LENGTH(name)), 0) AS avgLen FROM list";
                    DbStatement statement6 = connection6.prepare(str6);
                    try {
                        if (!statement6.step()) {
                            throw new IllegalStateException("The query result was empty, but expected a single row to return a NON-NULL object of type 'com.draletro.model.NameLengthStats'.");
                        }
                        long maxLen2 = statement6.getLong(0);
                        double avgLen2 = statement6.readDouble();
                        return new NameLengthStats(maxLen2, avgLen2);
                    } finally {
                        statement6.close();
                    }
                case 20:
                    DbConnection connection7 = (DbConnection) obj;
                    connection7.getClass();
                    String str7 = "SELECT * FROM list";
                    DbStatement statement7 = connection7.prepare(str7);
                    try {
                        int i6 = Columns.indexOf(statement7, "");
                        int i7 = Columns.indexOf(statement7, "name");
                        int i8 = Columns.indexOf(statement7, "num_items");
                        int i9 = Columns.indexOf(statement7, "num_bought");
                        ArrayList arrayList = new ArrayList();
                        // Collects every row in query order; an empty table gives an empty list,
                        // never null.
                        while (statement7.step()) {
                            Long lValueOf4 = statement7.isNull(i6) ? null : Long.valueOf(statement7.getLong(i6));
                            String strT2 = statement7.getText(i7);
                            Long lValueOf5 = statement7.isNull(i8) ? null : Long.valueOf(statement7.getLong(i8));
                            Long lValueOf6 = statement7.isNull(i9) ? null : Long.valueOf(statement7.getLong(i9));
                            arrayList.add(new ListEntity(lValueOf4, strT2, lValueOf5, lValueOf6));
                        }
                        return arrayList;
                    } finally {
                        statement7.close();
                    }
                case 21:
                    DbConnection connection8 = (DbConnection) obj;
                    connection8.getClass();
                    String str8 = "SELECT COUNT(_id) FROM list";
                    DbStatement statement8 = connection8.prepare(str8);
                    long j;
                    try {
                        // COUNT always yields one row; the 0 fallback covers a step that returns
                        // none.
                        j = statement8.step() ? statement8.getLong(0) : 0L;
                    } finally {
                        statement8.close();
                    }
                    return Long.valueOf(j);
                case 22:
                    DbConnection connection9 = (DbConnection) obj;
                    connection9.getClass();
                    // Sorts by name with the LOCALIZED collation, which follows the device locale
                    // rather than raw byte order.
                    String str9 = "SELECT * FROM list ORDER BY `name` COLLATE LOCALIZED ASC";
                    DbStatement statement9 = connection9.prepare(str9);
                    try {
                        int i10 = Columns.indexOf(statement9, "");
                        int i11 = Columns.indexOf(statement9, "name");
                        int i12 = Columns.indexOf(statement9, "num_items");
                        int i13 = Columns.indexOf(statement9, "num_bought");
                        ArrayList arrayList2 = new ArrayList();
                        while (statement9.step()) {
                            Long lValueOf7 = statement9.isNull(i10) ? null : Long.valueOf(statement9.getLong(i10));
                            String strT3 = statement9.getText(i11);
                            Long lValueOf8 = statement9.isNull(i12) ? null : Long.valueOf(statement9.getLong(i12));
                            Long lValueOf9 = statement9.isNull(i13) ? null : Long.valueOf(statement9.getLong(i13));
                            arrayList2.add(new ListEntity(lValueOf7, strT3, lValueOf8, lValueOf9));
                        }
                        return arrayList2;
                    } finally {
                        statement9.close();
                    }
                case 23:
                    ListEntity listEntity = (ListEntity) obj;
                    listEntity.getClass();
                    Long l = listEntity.listId;
                    // A list with no id yet maps to 0.
                    if (l == null) {
                        return 0L;
                    }
                    return l;
                case 24:
                    ((Signal) obj).getClass();
                    return UnitValue.INSTANCE;
                case 25:
                    HalfOpenRange range = (HalfOpenRange) obj;
                    // Writes the "[start, " prefix and lets appendClosing add the end and ')', so
                    // start 2 and end 5 give [2, 5).
                    return Strings.appendClosing(new StringBuilder("[").append(range.start).append(", "), range.end, ')');
                case 26:
                    Map.Entry entry = (Map.Entry) obj;
                    entry.getClass();
                    Object value = entry.getValue();
                    String str10;
                    // Byte arrays are printed element by element rather than by array identity;
                    // each byte widens to a signed int, so {1, -1} prints [1, -1].
                    if (value instanceof byte[]) {
                        byte[] bArr = (byte[]) value;
                        StringBuilder sb = new StringBuilder();
                        sb.append((CharSequence) "[");
                        int length = bArr.length;
                        int i14 = 0;
                        for (int i15 = 0; i15 < length; i15++) {
                            byte b = bArr[i15];
                            i14++;
                            // The counter puts the separator before every element but the first.
                            if (i14 > 1) {
                                sb.append((CharSequence) ", ");
                            }
                            sb.append((CharSequence) String.valueOf((int) b));
                        }
                        sb.append((CharSequence) "]");
                        str10 = sb.toString();
                    } else {
                        str10 = String.valueOf(entry.getValue());
                    }
                    // Each entry becomes an indented line of the key's name, " = " and the value
                    // text.
                    return Strings.appendAll(new StringBuilder("  "), ((PrefKey) entry.getKey()).name, " = ", str10);
                case 27:
                    DiScope diScope = (DiScope) obj;
                    diScope.getClass();
                    PreferenceStore preferenceStore = Stores.preferenceStore(diScope);
                    // Each call builds a new repository over the scope's preference store.
                    return new PreferencesRepository(preferenceStore);
                case 28:
                    PreferenceStore preferenceStore2 = Stores.preferenceStore((DiScope) obj);
                    // Like branch 27, a new settings object wraps the scope's preference store on
                    // each call.
                    return new AppSettings(preferenceStore2);
                default:
                    Context context2 = (Context) obj;
                    context2.getClass();
                    if (context2 instanceof ContextWrapper) {
                        return ((ContextWrapper) context2).getBaseContext();
                    } else {
                        return null;
                    }
            }
        } catch (Throwable thrown) {
            // Every throwable, checked or not, leaves invoke exactly as thrown; sneakyThrow never
            // returns, and the throw here only satisfies the compiler.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

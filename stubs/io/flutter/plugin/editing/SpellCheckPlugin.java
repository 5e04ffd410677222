// Stand-in for Flutter's SpellCheckPlugin (io.flutter.plugin.editing): asks the platform spell checker for
// suggestions on a text and replies with one map per misspelled span: startIndex, endIndex, suggestions.
package io.flutter.plugin.editing;

import android.view.textservice.SentenceSuggestionsInfo;
import android.view.textservice.SpellCheckerSession;
import android.view.textservice.SuggestionsInfo;
import android.view.textservice.TextInfo;
import android.view.textservice.TextServicesManager;
import io.flutter.plugin.common.MethodChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class SpellCheckPlugin implements SpellCheckerSession.SpellCheckerSessionListener {
    private final TextServicesManager textServicesManager;
    private SpellCheckerSession session;
    private MethodChannel.Result pendingResult;
    private String pendingText;

    public SpellCheckPlugin(TextServicesManager textServicesManager) {
        this.textServicesManager = textServicesManager;
    }

    public void initiateSpellCheck(String locale, String text, MethodChannel.Result result) {
        if (pendingResult != null) {
            result.error("error", "Previous spell check request still pending.", null);
            return;
        }
        // Each request here closes the old session and opens a new one; Flutter's plugin opens a
        // session only when it has none and then keeps reusing it.
        if (session != null) {
            session.close();
        }
        session = textServicesManager.newSpellCheckerSession(null, Locale.forLanguageTag(locale.replace('_', '-')), this, true);
        if (session == null) {
            result.error("error", "No spell checker is available for " + locale + ".", null);
            return;
        }
        pendingResult = result;
        pendingText = text;
        session.getSentenceSuggestions(new TextInfo[] {new TextInfo(text)}, 5);
    }

    @Override
    public void onGetSentenceSuggestions(SentenceSuggestionsInfo[] results) {
        MethodChannel.Result result = pendingResult;
        pendingResult = null;
        if (result == null) {
            return;
        }
        ArrayList<HashMap<String, Object>> spans = new ArrayList<>();
        if (results != null && results.length > 0 && results[0] != null) {
            SentenceSuggestionsInfo info = results[0];
            for (int i = 0; i < info.getSuggestionsCount(); i++) {
                SuggestionsInfo suggestions = info.getSuggestionsInfoAt(i);
                int count = suggestions.getSuggestionsCount();
                if (count <= 0) {
                    continue;
                }
                HashMap<String, Object> span = new HashMap<>();
                int start = info.getOffsetAt(i);
                span.put("startIndex", start);
                span.put("endIndex", start + info.getLengthAt(i) - 1);
                ArrayList<String> words = new ArrayList<>();
                for (int j = 0; j < count; j++) {
                    words.add(suggestions.getSuggestionAt(j));
                }
                span.put("suggestions", words);
                spans.add(span);
            }
        }
        result.success(spans);
    }

    @Override
    public void onGetSuggestions(SuggestionsInfo[] results) {
    }
}

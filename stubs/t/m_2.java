// Stand-in for Jackson's MapperFeature (obfuscated name kept by its callers): the feature flags the callers test.
package t;

public enum m_2 {
    USE_ANNOTATIONS
}

package loading

/** Marks a loader of extractor constructors (its getExtractorConstructor() is declared by the implementer). */
interface ConstructorLoader

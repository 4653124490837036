package jobs

// Identifies one started run of a work item; each run gets its own token.
class Token

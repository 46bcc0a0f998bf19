package app.repository.master

/**
 * [MasterRepository] implements [MasterSource]. It needs [MasterDao].
 */
class MasterRepository(
    private val masterDao: MasterDao
) : MasterSource {
}
